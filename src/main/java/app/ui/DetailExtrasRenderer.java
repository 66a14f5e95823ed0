package app.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

import app.playback.SeriesDetail;

import com.welvaza.nativeapp.MainActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** Function reference to the local renderExtras function of MainActivity.showDetail. */
public final class DetailExtrasRenderer extends i1.d_2 implements h1.l_2 {

    public final int mode;

    public final i1.m_2 firstRef;

    public final i1.m_2 secondRef;

    public final TextView titleView;

    public final i1.i_2 detailFlag;

    public final LinearLayout extrasContainer;

    public final ArrayList extrasItems;

    public final int extrasCount;

    public final i1.m_2 thirdRef;

    public final i1.m_2 fourthRef;

    public final ArrayList detailItems;

    public final i1.m_2 fifthRef;

    public final TextView detailLabel;

    public final i1.m_2 sixthRef;

    public final i1.m_2 seventhRef;

    public final i1.m_2 eighthRef;

    public final TextView subtitleView;

    public final i1.m_2 ninthRef;

    public final TextView footerView;

    public final MainActivity activity;

    public final LinkedHashMap extrasMap;

    public final i1.m_2 tenthRef;

    public final i1.m_2 eleventhRef;

    public final LinearLayout extrasLayout;

    public final i1.m_2 twelfthRef;

    /**
     * Parameters arrive in the same order bindSeriesDetail expects them, with mode appended last.
     * Each one is kept as a final field so later calls reuse exactly these views, lists and
     * holders.
     */
    public DetailExtrasRenderer(i1.m_2 dialogHolder, i1.m_2 dialogHolder2, TextView textView, i1.i_2 booleanFlag, LinearLayout extrasContainer, ArrayList arrayList, int managedExtrasCount, i1.m_2 dialogHolder3, i1.m_2 dialogHolder4, ArrayList arrayList2, i1.m_2 dialogHolder5, TextView textView2, i1.m_2 dialogHolder6, i1.m_2 dialogHolder7, i1.m_2 dialogHolder8, TextView textView3, i1.m_2 dialogHolder9, TextView textView4, MainActivity mainActivity, LinkedHashMap linkedHashMap, i1.m_2 dialogHolder10, i1.m_2 dialogHolder11, LinearLayout extrasLayout, i1.m_2 dialogHolder12, int mode) {
        // The name and descriptor strings here must stay in step with the renderExtras target. The
        // descriptor lists 25 parameters: the 24 captured values in constructor order, then the
        // detail object last.
        super(1, i1.e_2.class, "renderExtras", "showDetail$renderExtras(Lkotlin/jvm/internal/Ref$ObjectRef;Lkotlin/jvm/internal/Ref$ObjectRef;Landroid/widget/TextView;Lkotlin/jvm/internal/Ref$BooleanRef;Landroid/widget/LinearLayout;Ljava/util/List;ILkotlin/jvm/internal/Ref$ObjectRef;Lkotlin/jvm/internal/Ref$ObjectRef;Ljava/util/List;Lkotlin/jvm/internal/Ref$ObjectRef;Landroid/widget/TextView;Lkotlin/jvm/internal/Ref$ObjectRef;Lkotlin/jvm/internal/Ref$ObjectRef;Lkotlin/jvm/internal/Ref$ObjectRef;Landroid/widget/TextView;Lkotlin/jvm/internal/Ref$ObjectRef;Landroid/widget/TextView;Lcom/welvaza/nativeapp/MainActivity;Ljava/util/LinkedHashMap;Lkotlin/jvm/internal/Ref$ObjectRef;Lkotlin/jvm/internal/Ref$ObjectRef;Landroid/widget/LinearLayout;Lkotlin/jvm/internal/Ref$ObjectRef;Lcom/hongguotv/core/Detail;)V");
        this.mode = mode;
        this.firstRef = dialogHolder;
        this.secondRef = dialogHolder2;
        this.titleView = textView;
        this.detailFlag = booleanFlag;
        this.extrasContainer = extrasContainer;
        this.extrasItems = arrayList;
        this.extrasCount = managedExtrasCount;
        this.thirdRef = dialogHolder3;
        this.fourthRef = dialogHolder4;
        this.detailItems = arrayList2;
        this.fifthRef = dialogHolder5;
        this.detailLabel = textView2;
        this.sixthRef = dialogHolder6;
        this.seventhRef = dialogHolder7;
        this.eighthRef = dialogHolder8;
        this.subtitleView = textView3;
        this.ninthRef = dialogHolder9;
        this.footerView = textView4;
        this.activity = mainActivity;
        this.extrasMap = linkedHashMap;
        this.tenthRef = dialogHolder10;
        this.eleventhRef = dialogHolder11;
        this.extrasLayout = extrasLayout;
        this.twelfthRef = dialogHolder12;
    }

    @Override
    public final Object a(Object obj) {
        // All three branches are identical, so any mode value, including an unexpected one, binds
        // the detail the same way.
        switch (this.mode) {
            case 0: {
                // A non-SeriesDetail argument fails here with ClassCastException before anything
                // is bound.
                SeriesDetail seriesDetail = (SeriesDetail) obj;
                i1.f_2.e(seriesDetail, "p0");
                LinearLayout extrasLayout = this.extrasLayout;
                // The local named secondRef holds twelfthRef, not secondRef. It goes in the 24th
                // slot, just before the detail.
                i1.m_2 secondRef = this.twelfthRef;
                // Argument order must match bindSeriesDetail's parameter list exactly. Many
                // neighbours share a type, so a swap would still compile.
                MainActivity.bindSeriesDetail(this.firstRef, this.secondRef, this.titleView, this.detailFlag, this.extrasContainer, this.extrasItems, this.extrasCount, this.thirdRef, this.fourthRef, this.detailItems, this.fifthRef, this.detailLabel, this.sixthRef, this.seventhRef, this.eighthRef, this.subtitleView, this.ninthRef, this.footerView, this.activity, this.extrasMap, this.tenthRef, this.eleventhRef, extrasLayout, secondRef, seriesDetail);
                return U0.h_2.a;
            }
            case 1: {
                SeriesDetail seriesDetail = (SeriesDetail) obj;
                i1.f_2.e(seriesDetail, "p0");
                LinearLayout extrasLayout = this.extrasLayout;
                i1.m_2 secondRef = this.twelfthRef;
                MainActivity.bindSeriesDetail(this.firstRef, this.secondRef, this.titleView, this.detailFlag, this.extrasContainer, this.extrasItems, this.extrasCount, this.thirdRef, this.fourthRef, this.detailItems, this.fifthRef, this.detailLabel, this.sixthRef, this.seventhRef, this.eighthRef, this.subtitleView, this.ninthRef, this.footerView, this.activity, this.extrasMap, this.tenthRef, this.eleventhRef, extrasLayout, secondRef, seriesDetail);
                return U0.h_2.a;
            }
            default: {
                SeriesDetail seriesDetail = (SeriesDetail) obj;
                i1.f_2.e(seriesDetail, "p0");
                LinearLayout extrasLayout = this.extrasLayout;
                i1.m_2 secondRef = this.twelfthRef;
                MainActivity.bindSeriesDetail(this.firstRef, this.secondRef, this.titleView, this.detailFlag, this.extrasContainer, this.extrasItems, this.extrasCount, this.thirdRef, this.fourthRef, this.detailItems, this.fifthRef, this.detailLabel, this.sixthRef, this.seventhRef, this.eighthRef, this.subtitleView, this.ninthRef, this.footerView, this.activity, this.extrasMap, this.tenthRef, this.eleventhRef, extrasLayout, secondRef, seriesDetail);
                return U0.h_2.a;
            }
        }
    }
}
