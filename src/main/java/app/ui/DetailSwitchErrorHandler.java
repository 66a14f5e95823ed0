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

/**
 * Receives the Throwable from a failed detail load. It holds every view and state holder of the
 * detail screen, so it can redraw that screen from the detail already stored in detailRef.
 */
public final class DetailSwitchErrorHandler implements h1.l_2 {
    public final Series entry;
    public final DetailOpener detailCallback;
    public final MainActivity activity;
    public final LinearLayout detailView;
    public final i1.m_2 detailRef;
    public final LinearLayout episodeContainer;
    public final ArrayList episodeViews;
    public final i1.k_2 episodeIndexRef;
    public final i1.m_2 pageRef;
    public final i1.m_2 rangeRef;
    public final i1.m_2 sourceRef;
    public final i1.i_2 loadingFlag;
    public final i1.k_2 selectedIndexRef;
    public final i1.m_2 episodeRef;
    public final int columns;
    public final i1.m_2 sourceStateRef;
    public final i1.i_2 expandedFlag;
    public final i1.k_2 retryRef;
    public final TextView sourceLabel;
    public final i1.m_2 sourceListRef;
    public final i1.m_2 sourcePanelRef;
    public final ArrayList sourceViews;
    public final TextView titleView;
    public final LinearLayout infoLayout;
    public final i1.m_2 infoRef;
    public final i1.m_2 descriptionRef;
    public final TextView descriptionView;
    public final i1.m_2 ratingRef;
    public final TextView ratingView;
    public final LinkedHashMap itemViews;
    public final i1.m_2 seasonRef;
    public final i1.m_2 seasonListRef;
    public final LinearLayout seasonLayout;
    public final i1.m_2 seasonViewRef;

    public DetailSwitchErrorHandler(Series entry, DetailOpener detailCallback, MainActivity activity, LinearLayout detailView,
            i1.m_2 detailRef, LinearLayout episodeContainer, ArrayList episodeViews, i1.k_2 episodeIndexRef,
            i1.m_2 pageRef, i1.m_2 rangeRef, i1.m_2 sourceRef, i1.i_2 loadingFlag, i1.k_2 selectedIndexRef,
            i1.m_2 episodeRef, int columns, i1.m_2 sourceStateRef, i1.i_2 expandedFlag, i1.k_2 retryRef,
            TextView sourceLabel, i1.m_2 sourceListRef, i1.m_2 sourcePanelRef, ArrayList sourceViews,
            TextView titleView, LinearLayout infoLayout, i1.m_2 infoRef, i1.m_2 descriptionRef,
            TextView descriptionView, i1.m_2 ratingRef, TextView ratingView, LinkedHashMap itemViews,
            i1.m_2 seasonRef, i1.m_2 seasonListRef, LinearLayout seasonLayout, i1.m_2 seasonViewRef) {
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

    @Override // h1.l_2
    public final Object a(Object obj) {
        Throwable th = (Throwable) obj;
        int i = MainActivity.initialMode;
        i1.f_2.e(th, "it");
        // With an entry, it builds a SeriesDetail from it and hands that to detailCallback. No
        // views are touched on this path.
        if (this.entry != null) {
            SeriesDetail seriesDetail = new SeriesDetail(this.entry, V0.t_2.d, null, 60);
            this.detailCallback.a(seriesDetail);
        } else {
            MainActivity activity = this.activity;
            // Does nothing unless the activity still reports the "detail" screen. The failure is
            // then dropped with no toast.
            if (i1.f_2.a(activity.currentScreen, "detail")) {
                ViewParent parent = this.detailView.getParent();
                FrameLayout rootLayout = activity.rootLayout;
                // A null rootLayout ends in throw null, so this path requires the root view to
                // have been built.
                if (rootLayout == null) {
                    i1.f_2.h("root");
                    throw null;
                }
                // still showing the detail page: restore the previous detail
                if (parent == rootLayout) {
                    activity.adapter = ((SeriesDetail) this.detailRef.e).series;
                    // Rebuilds the episode grid, then the source panel, then the detail fields.
                    // All of them read and write the same shared holders passed in here.
                    MainActivity.buildEpisodePage(this.episodeContainer, this.episodeViews, this.episodeIndexRef,
                            this.detailRef, activity, this.pageRef, this.rangeRef, this.sourceRef, this.loadingFlag,
                            this.selectedIndexRef, this.episodeRef, this.columns, this.sourceStateRef,
                            this.expandedFlag, this.retryRef);
                    MainActivity.updateSourceState(this.sourceStateRef, this.sourceLabel, this.loadingFlag,
                            this.sourceListRef, this.sourcePanelRef, this.episodeContainer, this.sourceRef,
                            this.sourceViews, this.detailRef, activity, null);
                    SeriesDetail seriesDetail = (SeriesDetail) this.detailRef.e;
                    MainActivity.bindSeriesDetail(this.detailRef, this.sourceStateRef, this.titleView,
                            this.loadingFlag, this.infoLayout, this.episodeViews, this.columns, this.pageRef,
                            this.rangeRef, this.sourceViews, this.infoRef, this.sourceLabel, this.sourceListRef,
                            this.descriptionRef, this.sourcePanelRef, this.descriptionView, this.ratingRef,
                            this.ratingView, activity, this.itemViews, this.seasonRef, this.seasonListRef,
                            this.seasonLayout, this.seasonViewRef, seriesDetail);
                    // detailRef.e is read again rather than reusing the earlier local, so
                    // refreshDetail receives whatever bindSeriesDetail left there.
                    SeriesDetail currentDetail = (SeriesDetail) this.detailRef.e;
                    DetailBinder binder = new DetailBinder(this.detailRef, this.sourceStateRef, this.titleView,
                            this.loadingFlag, this.infoLayout, this.episodeViews, this.columns, this.pageRef,
                            this.rangeRef, this.sourceViews, this.infoRef, this.sourceLabel, this.sourceListRef,
                            this.descriptionRef, this.sourcePanelRef, this.descriptionView, this.ratingRef,
                            this.ratingView, activity, this.itemViews, this.seasonRef, this.seasonListRef,
                            this.seasonLayout, this.seasonViewRef, 0);
                    activity.refreshDetail(currentDetail, binder);
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(activity, "切换失败，请重试", 0).show();
                }
            }
        }
        return U0.h_2.a;
    }
}
