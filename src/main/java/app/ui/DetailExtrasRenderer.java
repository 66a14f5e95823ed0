/*
 * Wraps the values captured by one detail-page rendering step as a one-argument Kotlin function
 * object. The constructor stores twenty-four captured values plus a mode: views, two lists, a map,
 * the activity, an int and thirteen Ref boxes. invoke then hands all of them, followed by the
 * SeriesDetail it receives, to MainActivity.bindSeriesDetail. Because the Ref.ObjectRef and
 * Ref.BooleanRef fields are shared boxes, any write bindSeriesDetail makes to their element is
 * seen by every other closure holding the same box. Beyond these final fields, instances keep no
 * state.
 */
package app.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

import app.playback.SeriesDetail;

import com.welvaza.nativeapp.MainActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/** Function reference to the local renderExtras function of MainActivity.showDetail. */
public final class DetailExtrasRenderer extends FunctionReferenceImpl implements Function1 {

    /**
     * Selects a branch in invoke, but branches 0, 1 and the default make the identical call, so
     * the value has no effect on the result.
     */
    public final int mode;

    /**
     * First of twelve Ref.ObjectRef boxes; each is forwarded to bindSeriesDetail in the same
     * position the constructor received it, so the box itself, not a snapshot of its element, is
     * passed.
     */
    public final Ref.ObjectRef firstRef;

    public final Ref.ObjectRef secondRef;

    public final TextView titleView;

    /**
     * Shared boolean box: a change to element made during one binding is still there on the next
     * invoke and in every other holder of the box.
     */
    public final Ref.BooleanRef detailFlag;

    public final LinearLayout extrasContainer;

    /**
     * Held by reference, so bindSeriesDetail works on the same list instance the caller created,
     * and additions or removals show up on both sides.
     */
    public final ArrayList extrasItems;

    /**
     * Captured by value when the object is built; unlike the Ref boxes, later changes in the
     * caller never reach it.
     */
    public final int extrasCount;

    public final Ref.ObjectRef thirdRef;

    public final Ref.ObjectRef fourthRef;

    public final ArrayList detailItems;

    public final Ref.ObjectRef fifthRef;

    public final TextView detailLabel;

    public final Ref.ObjectRef sixthRef;

    public final Ref.ObjectRef seventhRef;

    public final Ref.ObjectRef eighthRef;

    public final TextView subtitleView;

    public final Ref.ObjectRef ninthRef;

    public final TextView footerView;

    public final MainActivity activity;

    /**
     * Shared map instance; being a LinkedHashMap, it iterates in insertion order.
     */
    public final LinkedHashMap extrasMap;

    public final Ref.ObjectRef tenthRef;

    public final Ref.ObjectRef eleventhRef;

    public final LinearLayout extrasLayout;

    public final Ref.ObjectRef twelfthRef;

    /**
     * Parameter order is the order invoke forwards the values, so reordering parameters here
     * without reordering that call would hand views or boxes to the wrong slot wherever the types
     * coincide, with no compile error.
     */
    public DetailExtrasRenderer(Ref.ObjectRef dialogHolder, Ref.ObjectRef dialogHolder2, TextView textView, Ref.BooleanRef booleanFlag, LinearLayout extrasContainer, ArrayList arrayList, int managedExtrasCount, Ref.ObjectRef dialogHolder3, Ref.ObjectRef dialogHolder4, ArrayList arrayList2, Ref.ObjectRef dialogHolder5, TextView textView2, Ref.ObjectRef dialogHolder6, Ref.ObjectRef dialogHolder7, Ref.ObjectRef dialogHolder8, TextView textView3, Ref.ObjectRef dialogHolder9, TextView textView4, MainActivity mainActivity, LinkedHashMap linkedHashMap, Ref.ObjectRef dialogHolder10, Ref.ObjectRef dialogHolder11, LinearLayout extrasLayout, Ref.ObjectRef dialogHolder12, int mode) {
        // Arity 1 makes this a Function1; the owner class, name and signature strings only
        // describe the referenced function to Kotlin reflection, toString and equality, while
        // invoke itself calls bindSeriesDetail directly.
        super(1, Intrinsics.Kotlin.class, "renderExtras", "showDetail$renderExtras(Lkotlin/jvm/internal/Ref$ObjectRef;Lkotlin/jvm/internal/Ref$ObjectRef;Landroid/widget/TextView;Lkotlin/jvm/internal/Ref$BooleanRef;Landroid/widget/LinearLayout;Ljava/util/List;ILkotlin/jvm/internal/Ref$ObjectRef;Lkotlin/jvm/internal/Ref$ObjectRef;Ljava/util/List;Lkotlin/jvm/internal/Ref$ObjectRef;Landroid/widget/TextView;Lkotlin/jvm/internal/Ref$ObjectRef;Lkotlin/jvm/internal/Ref$ObjectRef;Lkotlin/jvm/internal/Ref$ObjectRef;Landroid/widget/TextView;Lkotlin/jvm/internal/Ref$ObjectRef;Landroid/widget/TextView;Lcom/welvaza/nativeapp/MainActivity;Ljava/util/LinkedHashMap;Lkotlin/jvm/internal/Ref$ObjectRef;Lkotlin/jvm/internal/Ref$ObjectRef;Landroid/widget/LinearLayout;Lkotlin/jvm/internal/Ref$ObjectRef;Lcom/hongguotv/core/Detail;)V", 0);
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
    public final Object invoke(Object obj) {
        // Every branch casts the argument and checks it is non-null before forwarding: a null
        // argument throws before anything is bound, and an argument of another type fails at the
        // cast with ClassCastException.
        switch (this.mode) {
            case 0: {
                SeriesDetail seriesDetail = (SeriesDetail) obj;
                Intrinsics.checkNotNullParameter(seriesDetail, "p0");
                LinearLayout extrasLayout = this.extrasLayout;
                Ref.ObjectRef secondRef = this.twelfthRef;
                // extrasLayout and twelfthRef fill the last two captured slots, followed by the
                // SeriesDetail; bindSeriesDetail returns nothing here, so Unit.INSTANCE is
                // returned to satisfy Function1.
                MainActivity.bindSeriesDetail(this.firstRef, this.secondRef, this.titleView, this.detailFlag, this.extrasContainer, this.extrasItems, this.extrasCount, this.thirdRef, this.fourthRef, this.detailItems, this.fifthRef, this.detailLabel, this.sixthRef, this.seventhRef, this.eighthRef, this.subtitleView, this.ninthRef, this.footerView, this.activity, this.extrasMap, this.tenthRef, this.eleventhRef, extrasLayout, secondRef, seriesDetail);
                return Unit.INSTANCE;
            }
            case 1: {
                SeriesDetail seriesDetail = (SeriesDetail) obj;
                Intrinsics.checkNotNullParameter(seriesDetail, "p0");
                LinearLayout extrasLayout = this.extrasLayout;
                Ref.ObjectRef secondRef = this.twelfthRef;
                MainActivity.bindSeriesDetail(this.firstRef, this.secondRef, this.titleView, this.detailFlag, this.extrasContainer, this.extrasItems, this.extrasCount, this.thirdRef, this.fourthRef, this.detailItems, this.fifthRef, this.detailLabel, this.sixthRef, this.seventhRef, this.eighthRef, this.subtitleView, this.ninthRef, this.footerView, this.activity, this.extrasMap, this.tenthRef, this.eleventhRef, extrasLayout, secondRef, seriesDetail);
                return Unit.INSTANCE;
            }
            default: {
                SeriesDetail seriesDetail = (SeriesDetail) obj;
                Intrinsics.checkNotNullParameter(seriesDetail, "p0");
                LinearLayout extrasLayout = this.extrasLayout;
                Ref.ObjectRef secondRef = this.twelfthRef;
                MainActivity.bindSeriesDetail(this.firstRef, this.secondRef, this.titleView, this.detailFlag, this.extrasContainer, this.extrasItems, this.extrasCount, this.thirdRef, this.fourthRef, this.detailItems, this.fifthRef, this.detailLabel, this.sixthRef, this.seventhRef, this.eighthRef, this.subtitleView, this.ninthRef, this.footerView, this.activity, this.extrasMap, this.tenthRef, this.eleventhRef, extrasLayout, secondRef, seriesDetail);
                return Unit.INSTANCE;
            }
        }
    }
}
