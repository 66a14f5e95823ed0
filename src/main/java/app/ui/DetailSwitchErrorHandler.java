/*
 * Handles a failed switch on the series detail page and is called with the Throwable from that
 * attempt. With a known entry, it hands the detail loader a minimal SeriesDetail for that entry
 * with an empty list. Without one, it restores the page from the detail still held in detailRef,
 * but only while the activity reports the detail screen and detailView is still attached directly
 * to the root layout. The Ref fields are holders shared with the rest of the detail page, so every
 * read here sees the values the page last stored, not those present when this handler was built.
 */
package app.ui;

import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaza.nativeapp.MainActivity;

import app.playback.Series;
import app.playback.SeriesDetail;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class DetailSwitchErrorHandler implements Function1 {
    public final Series entry;
    public final DetailLoader detailCallback;
    public final MainActivity activity;
    public final LinearLayout detailView;
    public final Ref.ObjectRef detailRef;
    public final LinearLayout episodeContainer;
    public final ArrayList episodeViews;
    public final Ref.IntRef episodeIndexRef;
    public final Ref.ObjectRef pageRef;
    public final Ref.ObjectRef rangeRef;
    public final Ref.ObjectRef sourceRef;
    public final Ref.BooleanRef loadingFlag;
    public final Ref.IntRef selectedIndexRef;
    public final Ref.ObjectRef episodeRef;
    /**
     * A plain int fixed at construction, unlike the Ref holders beside it; it is passed to both
     * the episode page build and the detail binding.
     */
    public final int columns;
    public final Ref.ObjectRef sourceStateRef;
    public final Ref.BooleanRef expandedFlag;
    public final Ref.IntRef retryRef;
    public final TextView sourceLabel;
    public final Ref.ObjectRef sourceListRef;
    public final Ref.ObjectRef sourcePanelRef;
    public final ArrayList sourceViews;
    public final TextView titleView;
    public final LinearLayout infoLayout;
    public final Ref.ObjectRef infoRef;
    public final Ref.ObjectRef descriptionRef;
    public final TextView descriptionView;
    public final Ref.ObjectRef ratingRef;
    public final TextView ratingView;
    public final LinkedHashMap itemViews;
    public final Ref.ObjectRef seasonRef;
    public final Ref.ObjectRef seasonListRef;
    public final LinearLayout seasonLayout;
    public final Ref.ObjectRef seasonViewRef;

    /**
     * Stores each argument as given; the Ref holders and lists are the same objects the page uses,
     * so later changes on either side are shared.
     */
    public DetailSwitchErrorHandler(Series entry, DetailLoader detailCallback, MainActivity activity, LinearLayout detailView,
            Ref.ObjectRef detailRef, LinearLayout episodeContainer, ArrayList episodeViews, Ref.IntRef episodeIndexRef,
            Ref.ObjectRef pageRef, Ref.ObjectRef rangeRef, Ref.ObjectRef sourceRef, Ref.BooleanRef loadingFlag, Ref.IntRef selectedIndexRef,
            Ref.ObjectRef episodeRef, int columns, Ref.ObjectRef sourceStateRef, Ref.BooleanRef expandedFlag, Ref.IntRef retryRef,
            TextView sourceLabel, Ref.ObjectRef sourceListRef, Ref.ObjectRef sourcePanelRef, ArrayList sourceViews,
            TextView titleView, LinearLayout infoLayout, Ref.ObjectRef infoRef, Ref.ObjectRef descriptionRef,
            TextView descriptionView, Ref.ObjectRef ratingRef, TextView ratingView, LinkedHashMap itemViews,
            Ref.ObjectRef seasonRef, Ref.ObjectRef seasonListRef, LinearLayout seasonLayout, Ref.ObjectRef seasonViewRef) {
        this.entry = entry;
        this.detailCallback = detailCallback;
        this.activity = activity;
        this.detailView = detailView;
        this.detailRef = detailRef;
        this.episodeContainer = episodeContainer;
        this.episodeViews = episodeViews;
        this.episodeIndexRef = episodeIndexRef;
        this.pageRef = pageRef;
        this.rangeRef = rangeRef;
        this.sourceRef = sourceRef;
        this.loadingFlag = loadingFlag;
        this.selectedIndexRef = selectedIndexRef;
        this.episodeRef = episodeRef;
        this.columns = columns;
        this.sourceStateRef = sourceStateRef;
        this.expandedFlag = expandedFlag;
        this.retryRef = retryRef;
        this.sourceLabel = sourceLabel;
        this.sourceListRef = sourceListRef;
        this.sourcePanelRef = sourcePanelRef;
        this.sourceViews = sourceViews;
        this.titleView = titleView;
        this.infoLayout = infoLayout;
        this.infoRef = infoRef;
        this.descriptionRef = descriptionRef;
        this.descriptionView = descriptionView;
        this.ratingRef = ratingRef;
        this.ratingView = ratingView;
        this.itemViews = itemViews;
        this.seasonRef = seasonRef;
        this.seasonListRef = seasonListRef;
        this.seasonLayout = seasonLayout;
        this.seasonViewRef = seasonViewRef;
    }

    @Override // Function1
    public final Object invoke(Object obj) {
        // Only the null check uses the throwable; its type and message do not change the outcome.
        Throwable th = (Throwable) obj;
        Intrinsics.checkNotNullParameter(th, "it");
        if (this.entry != null) {
            // Fallback detail made from the entry with an empty list and no third value; the
            // loader callback receives it in place of a loaded detail.
            SeriesDetail seriesDetail = new SeriesDetail(this.entry, CollectionsKt.emptyList(), null, 60);
            this.detailCallback.invoke(seriesDetail);
        } else {
            MainActivity activity = this.activity;
            // On any other screen the failure is dropped and only Unit is returned, so nothing is
            // redrawn for a page the user has left.
            if (Intrinsics.areEqual(activity.currentScreen, "detail")) {
                ViewParent parent = this.detailView.getParent();
                FrameLayout rootLayout = activity.rootLayout;
                // An unset root layout throws UninitializedPropertyAccessException naming root
                // instead of being compared against the parent.
                if (rootLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("root");
                    throw null;
                }
                // still showing the detail page: restore the previous detail
                if (parent == rootLayout) {
                    // Points the activity's adapter back at the series of the detail still stored
                    // in detailRef.
                    activity.adapter = ((SeriesDetail) this.detailRef.element).series;
                    // Rebuilds the episode grid first, then the source state, then the detail
                    // binding, each from the same shared holders.
                    MainActivity.buildEpisodePage(this.episodeContainer, this.episodeViews, this.episodeIndexRef,
                            this.detailRef, activity, this.pageRef, this.rangeRef, this.sourceRef, this.loadingFlag,
                            this.selectedIndexRef, this.episodeRef, this.columns, this.sourceStateRef,
                            this.expandedFlag, this.retryRef);
                    MainActivity.updateSourceState(this.sourceStateRef, this.sourceLabel, this.loadingFlag,
                            this.sourceListRef, this.sourcePanelRef, this.episodeContainer, this.sourceRef,
                            this.sourceViews, this.detailRef, activity, null);
                    // Read again after the two calls above, which receive detailRef and so may
                    // have replaced its element.
                    SeriesDetail seriesDetail = (SeriesDetail) this.detailRef.element;
                    MainActivity.bindSeriesDetail(this.detailRef, this.sourceStateRef, this.titleView,
                            this.loadingFlag, this.infoLayout, this.episodeViews, this.columns, this.pageRef,
                            this.rangeRef, this.sourceViews, this.infoRef, this.sourceLabel, this.sourceListRef,
                            this.descriptionRef, this.sourcePanelRef, this.descriptionView, this.ratingRef,
                            this.ratingView, activity, this.itemViews, this.seasonRef, this.seasonListRef,
                            this.seasonLayout, this.seasonViewRef, seriesDetail);
                    // Read once more after bindSeriesDetail, which also received detailRef, so
                    // refreshDetail gets the latest value.
                    SeriesDetail currentDetail = (SeriesDetail) this.detailRef.element;
                    // Binder carrying the same shared state as the call above, with 0 as its final
                    // argument, handed to refreshDetail.
                    DetailBinder binder = new DetailBinder(this.detailRef, this.sourceStateRef, this.titleView,
                            this.loadingFlag, this.infoLayout, this.episodeViews, this.columns, this.pageRef,
                            this.rangeRef, this.sourceViews, this.infoRef, this.sourceLabel, this.sourceListRef,
                            this.descriptionRef, this.sourcePanelRef, this.descriptionView, this.ratingRef,
                            this.ratingView, activity, this.itemViews, this.seasonRef, this.seasonListRef,
                            this.seasonLayout, this.seasonViewRef, 0);
                    activity.refreshDetail(currentDetail, binder);
                    // Tells the user the switch failed and to retry, after the page shows the
                    // previous detail again.
                    Toast.makeText(activity, "切换失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Every path returns Unit, including the ones that do nothing.
        return Unit.INSTANCE;
    }
}
