/*
 * Switches the series detail screen to the series it is invoked with. It shares its mutable state
 * with MainActivity and the detail loaders through the captured Ref holders, views and lists. A
 * switch bumps the activity's requestId before anything loads, so work tagged with an older id,
 * such as ScrollToItemOnDraw, goes stale; pending loads are also cancelled and the detail state
 * reset. The header is drawn first. A DetailLoader then binds the best detail available: a cached
 * one with episodes, a placeholder from a released series, a cached one without episodes, or one
 * fetched through runAsync.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.playback.ReleaseInfo;
import app.playback.Series;
import app.playback.SeriesDetail;

import com.welvaza.nativeapp.MainActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class SeriesSelectAction implements Function1 {
    /**
     * Id compared with the incoming series to ignore repeat selections; it may be null.
     */
    public final Ref.ObjectRef seriesIdRef;
    /**
     * Must hold a SeriesDetail whenever a different id arrives, since invoke reads its series id
     * without a null check.
     */
    public final Ref.ObjectRef detailRef;
    public final MainActivity activity;
    public final TextView titleView;
    public final Ref.BooleanRef loadingFlag;
    public final Ref.ObjectRef episodesRef;
    public final Ref.ObjectRef selectedEpisodeRef;
    public final LinearLayout episodeRow;
    public final Ref.ObjectRef rangeRef;
    public final ArrayList episodeButtons;
    public final LinearLayout contentLayout;
    public final ScrollView scrollView;
    public final LinearLayout detailLayout;
    public final Ref.ObjectRef coverRef;
    public final Ref.IntRef selectedIndex;
    public final Ref.LongRef clickTime;
    public final Ref.BooleanRef expandedFlag;
    public final TextView descriptionView;
    public final TextView metaView;
    public final TextView expandView;
    public final Ref.ObjectRef posterRef;
    public final Ref.ObjectRef tagsRef;
    public final Ref.ObjectRef castRef;
    public final ImageView coverImage;
    public final LinearLayout tagRow;
    public final TextView statusView;
    public final ArrayList rangeButtons;
    public final Ref.IntRef rangeIndex;
    public final Ref.ObjectRef playButtonRef;
    public final Ref.ObjectRef favoriteButtonRef;
    public final Ref.IntRef pageIndex;
    public final int rangeSize;
    public final TextView episodeCountView;
    public final LinearLayout rangeRow;
    public final TextView updateView;
    public final TextView sourceView;
    public final LinkedHashMap episodeViews;
    public final Ref.ObjectRef recommendRef;
    public final Ref.ObjectRef sourcesRef;
    public final Ref.ObjectRef footerRef;

    public SeriesSelectAction(Ref.ObjectRef seriesIdRef, Ref.ObjectRef detailRef, MainActivity activity, TextView titleView, Ref.BooleanRef loadingFlag, Ref.ObjectRef episodesRef, Ref.ObjectRef selectedEpisodeRef, LinearLayout episodeRow, Ref.ObjectRef rangeRef, ArrayList episodeButtons, LinearLayout contentLayout, ScrollView scrollView, LinearLayout detailLayout, Ref.ObjectRef coverRef, Ref.IntRef selectedIndex, Ref.LongRef clickTime, Ref.BooleanRef expandedFlag, TextView descriptionView, TextView metaView, TextView expandView, Ref.ObjectRef posterRef, Ref.ObjectRef tagsRef, Ref.ObjectRef castRef, ImageView coverImage, LinearLayout tagRow, TextView statusView, ArrayList rangeButtons, Ref.IntRef rangeIndex, Ref.ObjectRef playButtonRef, Ref.ObjectRef favoriteButtonRef, Ref.IntRef pageIndex, int rangeSize, TextView episodeCountView, LinearLayout rangeRow, TextView updateView, TextView sourceView, LinkedHashMap episodeViews, Ref.ObjectRef recommendRef, Ref.ObjectRef sourcesRef, Ref.ObjectRef footerRef) {
        this.seriesIdRef = seriesIdRef;
        this.detailRef = detailRef;
        this.activity = activity;
        this.titleView = titleView;
        this.loadingFlag = loadingFlag;
        this.episodesRef = episodesRef;
        this.selectedEpisodeRef = selectedEpisodeRef;
        this.episodeRow = episodeRow;
        this.rangeRef = rangeRef;
        this.episodeButtons = episodeButtons;
        this.contentLayout = contentLayout;
        this.scrollView = scrollView;
        this.detailLayout = detailLayout;
        this.coverRef = coverRef;
        this.selectedIndex = selectedIndex;
        this.clickTime = clickTime;
        this.expandedFlag = expandedFlag;
        this.descriptionView = descriptionView;
        this.metaView = metaView;
        this.expandView = expandView;
        this.posterRef = posterRef;
        this.tagsRef = tagsRef;
        this.castRef = castRef;
        this.coverImage = coverImage;
        this.tagRow = tagRow;
        this.statusView = statusView;
        this.rangeButtons = rangeButtons;
        this.rangeIndex = rangeIndex;
        this.playButtonRef = playButtonRef;
        this.favoriteButtonRef = favoriteButtonRef;
        this.pageIndex = pageIndex;
        this.rangeSize = rangeSize;
        this.episodeCountView = episodeCountView;
        this.rangeRow = rangeRow;
        this.updateView = updateView;
        this.sourceView = sourceView;
        this.episodeViews = episodeViews;
        this.recommendRef = recommendRef;
        this.sourcesRef = sourcesRef;
        this.footerRef = footerRef;
    }

    @Override // Function1
    public final Object invoke(Object obj) {
        // The argument must be a non-null Series; anything else fails the cast or the check.
        Series series = (Series) obj;
        Intrinsics.checkNotNullParameter(series, "series");
        String string2 = series.id;
        Ref.ObjectRef seriesIdRef = this.seriesIdRef;
        // Selecting the id already in seriesIdRef does nothing.
        if (!Intrinsics.areEqual(string2, seriesIdRef.element)) {
            Ref.ObjectRef detailRef = this.detailRef;
            // Also does nothing when seriesIdRef is null and the detail already shows this series.
            // For example, with seriesIdRef null and the detail on "s1", selecting "s1" is ignored
            // while "s2" switches.
            if (!Intrinsics.areEqual(string2, ((SeriesDetail) detailRef.element).series.id) || seriesIdRef.element != null) {
                MainActivity activity = this.activity;
                FavoriteMonitor favoriteMonitor = activity.favoriteMonitor;
                if (favoriteMonitor == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("favoriteMonitor");
                    throw null;
                }
                // Favorites are flushed before any state is reset; favoriteMonitor must be
                // initialized or this throws.
                favoriteMonitor.flush();
                // The id is bumped before cancelling and resetting, and read back afterwards, so
                // the binder built below carries the new id and anything holding the old one can
                // tell it is stale.
                activity.requestId++;
                activity.cancelLoads();
                activity.resetDetailState();
                int requestId = activity.requestId;
                activity.selectedSeries = series;
                // The header is rendered from the shared refs before any detail data is available.
                MainActivity.renderSeriesHeader(seriesIdRef, titleView, loadingFlag, episodesRef, selectedEpisodeRef, episodeRow, rangeRef, episodeButtons, detailRef, activity, series.id);
                // resolved may be null; the branches below check it before reading its release.
                Series resolved = activity.resolveSeries(series);
                DetailLoader binder = new DetailLoader(activity, requestId, contentLayout, resolved, detailRef, scrollView, detailLayout, series, loadingFlag, coverRef, selectedIndex, clickTime, expandedFlag, descriptionView, metaView, expandView, titleView, episodesRef, selectedEpisodeRef, posterRef, tagsRef, castRef, coverImage, tagRow, statusView, episodeRow, rangeButtons, rangeIndex, playButtonRef, favoriteButtonRef, rangeRef, pageIndex, rangeSize, seriesIdRef, episodeButtons, episodeCountView, rangeRow, updateView, sourceView, episodeViews, recommendRef, sourcesRef, footerRef);
                SeriesDetail cached = activity.detailCache().find(string2);
                Collection episodes;
                // A cached detail is bound at once only when its episode list is non-empty; a
                // cache hit with zero episodes first goes through the release check.
                if (cached != null && (episodes = cached.episodes) != null && !episodes.isEmpty()) {
                    binder.invoke(cached);
                } else {
                    ReleaseInfo releaseInfo;
                    if (resolved != null && (releaseInfo = resolved.release) != null && ReleaseInfo.isAvailable(releaseInfo)) {
                        // show the detail right away with an empty episode list
                        binder.invoke(new SeriesDetail(resolved, CollectionsKt.emptyList(), null, 60));
                    } else if (cached != null) {
                        // Without an available release, a cached detail whose episode list is null
                        // or empty is bound as it is instead of being fetched.
                        binder.invoke(cached);
                    } else {
                        // Only when there is neither a cache entry nor an available release is
                        // runAsync given the fetch task, binder and a DetailSwitchErrorHandler
                        // built over the same views and refs.
                        activity.runAsync(new LazyTask(activity, series, 3), binder,
                                new DetailSwitchErrorHandler(resolved, binder, activity, contentLayout, detailRef, episodeRow, rangeButtons, rangeIndex, playButtonRef, favoriteButtonRef, rangeRef, loadingFlag, pageIndex, coverRef, rangeSize, seriesIdRef, expandedFlag, selectedIndex, titleView, episodesRef, selectedEpisodeRef, episodeButtons, episodeCountView, rangeRow, tagsRef, castRef, updateView, posterRef, sourceView, episodeViews, recommendRef, sourcesRef, detailLayout, footerRef));
                    }
                }
            }
        }
        // Returns Unit whether or not a switch happened.
        return Unit.INSTANCE;
    }
}
