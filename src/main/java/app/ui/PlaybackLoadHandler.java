/*
 * Handles the outcome of loading a series' details; the constructor used fixes the mode, with mode
 * 0 for failure and mode 1 for success. On success it stores the processed detail on the activity
 * and records progress. It then picks the episode and position to resume from, preferring a
 * pending cloud position over local library progress. Finally it either starts playback or shows
 * the detail page. Before playback, a stream prepared within the last 15 s for the same episode is
 * re-registered in the activity's stream cache.
 */
package app.ui;

import android.os.SystemClock;
import android.widget.FrameLayout;

import app.playback.CacheKey;
import app.playback.CloudProgress;
import app.playback.DownloadState;
import app.playback.FetchState;
import app.playback.LibraryProgress;
import app.playback.PreparedEpisode;
import app.playback.ResultCallable;
import app.playback.ResumeTarget;
import app.playback.Series;
import app.playback.SeriesDetail;
import app.playback.StreamCache;
import app.playback.StreamPreparer;
import com.welvaza.nativeapp.MainActivity;

import java.util.List;
import java.util.concurrent.FutureTask;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlin.ranges.RangesKt;

public final class PlaybackLoadHandler implements Function1 {
    /**
     * Set to 0 by the failure constructor and 1 by the success constructor; invoke switches on it.
     */
    public final int mode;
    public final Series requestedTarget;
    /**
     * Holds an ActionHandler2 in mode 0 and an optional EpisodeVideo in mode 1; invoke casts it
     * according to the mode.
     */
    public final Object cachedTask;
    public final MainActivity activity;
    public final Series currentTarget;
    public final boolean resumeFlag;

    public PlaybackLoadHandler(MainActivity mainActivity, Series series, Series series2, boolean z, EpisodeVideo pendingPlayback) {
        this.mode = 1;
        this.activity = mainActivity;
        this.requestedTarget = series;
        this.currentTarget = series2;
        this.resumeFlag = z;
        this.cachedTask = pendingPlayback;
    }

    public PlaybackLoadHandler(Series series, ActionHandler2 actionHandler2, MainActivity mainActivity, Series series2, boolean z) {
        this.mode = 0;
        this.requestedTarget = series;
        this.cachedTask = actionHandler2;
        this.activity = mainActivity;
        this.currentTarget = series2;
        this.resumeFlag = z;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                Throwable th = (Throwable) obj;
                Intrinsics.checkNotNullParameter(th, "problem");
                Series series = this.requestedTarget;
                // With a requested series, the action handler is given a detail for that series
                // with an empty episode list instead of an error.
                if (series != null) {
                    ActionHandler2 actionHandler2 = (ActionHandler2) this.cachedTask;
                    actionHandler2.invoke(new SeriesDetail(series, CollectionsKt.emptyList(), null, 60));
                    return Unit.INSTANCE;
                }
                MainActivity mainActivity = this.activity;
                // Without a requested series, an error page is shown only in tablet-portrait
                // layout, using the exception message or a fixed fallback text; other layouts show
                // nothing here. rootLayout must already be set, or the uninitialized-property
                // exception is thrown.
                int i4 = DialogHelper.isTabletPortrait(mainActivity) ? 1 : 0;
                if (i4 != 0) {
                    EpisodePanel episodePanelGetSettingsStore = mainActivity.getSettingsStore();
                    FrameLayout frameLayout = mainActivity.rootLayout;
                    if (frameLayout != null) {
                        String strValueOf = th.getMessage();
                        if (strValueOf == null) {
                            strValueOf = "加载失败";
                        }
                        episodePanelGetSettingsStore.showDetailPage(frameLayout, strValueOf, this.currentTarget, new DeferredActionTask(mainActivity, this.currentTarget, this.resumeFlag));
                        return Unit.INSTANCE;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("root");
                    throw null;
                }
                return Unit.INSTANCE;
            default:
                SeriesDetail loaded = (SeriesDetail) obj;
                Intrinsics.checkNotNullParameter(loaded, "loaded");
                MainActivity mainActivity2 = this.activity;
                Series series2 = this.requestedTarget;
                // Series info is filled in from the requested target before library rules are
                // applied, and the result becomes the activity's current item.
                SeriesDetail seriesDetail = mainActivity2.applyLibraryRules(MainActivity.fillSeriesInfo(loaded, series2));
                mainActivity2.currentItem = seriesDetail;
                // With no episodes there is nothing to resume. Any pending cloud position is
                // dropped, the index resets to 0, autoplay is turned off and the detail page is
                // shown.
                if (seriesDetail.episodes.isEmpty()) {
                    mainActivity2.pendingRequest = null;
                    mainActivity2.currentIndex = 0;
                    mainActivity2.autoPlayEnabled = false;
                    mainActivity2.showDetail(0, false);
                    return Unit.INSTANCE;
                }
                LibraryRepository library = mainActivity2.library;
                if (library == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("library");
                    throw null;
                }
                Series series3 = this.currentTarget;
                // Records the series' episode count with the current time; library must be
                // initialized here, as for every library access below.
                LibraryRepository.recordProgress$default(library, series3.id, seriesDetail.episodes.size(), System.currentTimeMillis(), null, 16);
                CloudProgress cloudProgress = mainActivity2.pendingRequest;
                String pendingId;
                Series pendingSeries;
                if (cloudProgress != null && (pendingSeries = cloudProgress.series) != null) {
                    pendingId = pendingSeries.id;
                } else {
                    pendingId = null;
                }
                // A pending cloud position only applies to the series being opened.
                if (!Intrinsics.areEqual(pendingId, series3.id)) {
                    cloudProgress = null;
                }
                // The pending request is consumed here whether or not it matched, so a mismatched
                // position cannot be applied to a later series.
                mainActivity2.pendingRequest = null;
                ResumeTarget resumeTarget;
                if (cloudProgress != null) {
                    // The cloud position is looked up by episode id first. If the id is not in the
                    // list, its stored index is clamped to the valid range: index 7 with 5
                    // episodes gives 4. Negative positions become 0.
                    int iIndexOf = seriesDetail.episodes.indexOf(cloudProgress.episodeId);
                    Integer numValueOf = iIndexOf;
                    if (iIndexOf < 0) {
                        numValueOf = null;
                    }
                    resumeTarget = new ResumeTarget(numValueOf != null ? numValueOf.intValue() : RangesKt.coerceIn(cloudProgress.episodeIndex, 0, CollectionsKt.getLastIndex(seriesDetail.episodes)), Math.max(0L, cloudProgress.position));
                } else {
                    LibraryRepository library2 = mainActivity2.library;
                    if (library2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("library");
                        throw null;
                    }
                    LibraryProgress progress = library2.findProgress(series3.id);
                    List episodes = seriesDetail.episodes;
                    String episodeId = progress != null ? progress.episodeId : null;
                    long position = progress != null ? progress.position : 0L;
                    boolean completed = progress != null && progress.completed;
                    Intrinsics.checkNotNullParameter(episodes, "episodes");
                    // Cannot fire here, since empty episode lists already returned above.
                    if (episodes.isEmpty()) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    int index = episodes.indexOf(episodeId);
                    // An unknown or missing episode id starts from the first episode at 0 ms.
                    if (index < 0) {
                        resumeTarget = new ResumeTarget(0, 0L);
                    } else if (completed) {
                        // A finished episode resumes at the start of the next one, if there is one.
                        int next = index + 1;
                        int last = CollectionsKt.getLastIndex(episodes);
                        // Finishing index 4 of 5 episodes gives next 5, which is past last index
                        // 4, so the target stays at 4 with position 0.
                        resumeTarget = new ResumeTarget(next > last ? last : next, 0L);
                    } else {
                        // An unfinished episode resumes at its saved position, floored at 0.
                        resumeTarget = new ResumeTarget(index, position < 0L ? 0L : position);
                    }
                }
                // The chosen index is stored on the activity before either branch below uses it.
                int i6 = mainActivity2.currentIndex = resumeTarget.index;
                if (this.resumeFlag) {
                    String str = (String) CollectionsKt.getOrNull(seriesDetail.episodes, i6);
                    EpisodeVideo pendingPlayback = (EpisodeVideo) this.cachedTask;
                    // A prepared stream is reused only if it was prepared for the episode id now
                    // at the resume index and for the activity's default tab index.
                    if (pendingPlayback != null && str != null && str.equals(pendingPlayback.episodeId) && pendingPlayback.index == mainActivity2.getDefaultTabIndex()) {
                        long elapsed = SystemClock.elapsedRealtime() - pendingPlayback.elapsedMs;
                        // Reuse the prepared stream only while it is at most 15 s old.
                        if (0L <= elapsed && elapsed < 15001L) {
                            StreamCache streamCache = mainActivity2.getStreamCache();
                            DownloadState video = pendingPlayback.video;
                            int tabIndex = pendingPlayback.index;
                            // Holding the cache's lock keeps three steps together for other code
                            // using the same lock: removing the old entry, releasing it and
                            // inserting the new one.
                            synchronized (streamCache) {
                                Intrinsics.checkNotNullParameter(video, "video");
                                String url = video.stream.idHint;
                                // Entries are keyed by tab index and the stream's idHint, so a
                                // null or blank hint skips caching.
                                if (url != null && !StringsKt.isBlank(url)) {
                                    CacheKey key = new CacheKey(tabIndex, url);
                                    FetchState previous = (FetchState) streamCache.entries.remove(key);
                                    if (previous != null) {
                                        streamCache.release(previous);
                                    }
                                    DownloadState refreshed = StreamPreparer.prepare(streamCache.session.http, video.stream, video.contentLength, video.sampleTable);
                                    PreparedEpisode state = new PreparedEpisode(refreshed, ((Number) streamCache.clock.invoke()).longValue(), null);
                                    FetchState entry = new FetchState();
                                    entry.result = state;
                                    // Running the FutureTask at once leaves it completed with the
                                    // prepared state, so a later get returns without waiting.
                                    FutureTask task = new FutureTask<>(new ResultCallable(state));
                                    task.run();
                                    entry.task = task;
                                    streamCache.entries.put(key, entry);
                                }
                            }
                        }
                    }
                    // With resumeFlag set, playback starts from the resume target using the
                    // activity's autoContinue setting.
                    MainActivity.playWithDelay(mainActivity2, resumeTarget.index, resumeTarget.position, mainActivity2.autoContinue, 8);
                    return Unit.INSTANCE;
                }
                // Otherwise the detail page is shown and episodes are prefetched from the resume
                // index.
                mainActivity2.showDetail(0, false);
                mainActivity2.prefetchEpisodes(resumeTarget.index);
                return Unit.INSTANCE;
        }
    }
}
