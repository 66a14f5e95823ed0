/*
 * Reacts to Media3 player callbacks for one series being played in MainActivity, and keeps the
 * activity's player screen, prefetching, episode cache and sleep timer in step with them. Each
 * callback except onPlaybackReady first checks isActive, so events from a player or listener the
 * activity has replaced are dropped. The shared Ref holders (pending start, pending first frame,
 * load, prepare and stall times) are shared with the code that built this listener, and are reset
 * here when the player moves on to the queued next episode. The ready state runs onPlaybackReady,
 * which trims the episode cache on the first ready of a load and logs the end of rebuffers
 * afterwards. The ended state chooses between stopping, moving to the next episode and pausing.
 */
package app.ui;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.ExoPlayer;

import app.playback.ByteRangeSet;
import app.playback.Deadline;
import app.playback.DispatchFunction;
import app.playback.DownloadMeta;
import app.playback.DownloadState;
import app.playback.EpisodeCache;
import app.playback.LibraryProgress;
import app.playback.PreparedEpisode;
import app.playback.Series;
import app.playback.SeriesDetail;
import app.playback.SkipMark;
import app.playback.StreamCache;
import app.playback.StreamInfo;
import app.playback.Transformer;
import kotlin.jvm.functions.Function0;
import app.playback.VideoKey;
import app.timer.StopCounter;

import com.welvaza.nativeapp.MainActivity;

import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import androidx.media3.common.PlaybackParameters;
import kotlin.ranges.RangesKt;

public final class PlayerEventListener implements Player.Listener {
    public final MainActivity activity;
    public final ExoPlayer player;
    /**
     * True until the first ready state after a load. onPlaybackReady clears it, a seamless switch
     * sets it again, and while it is true, buffering is not timed as a stall.
     */
    public final Ref.BooleanRef startPending;
    public final SeriesDetail series;
    /**
     * Only checked for null, so the logs can show whether a prepared episode was used.
     */
    public final PreparedEpisode preloaded;
    public final boolean reused;
    /**
     * Elapsed-realtime milliseconds at which the current load began; the first-frame and ready
     * logs subtract it.
     */
    public final Ref.LongRef loadStart;
    /**
     * Elapsed-realtime milliseconds at which a rebuffer began, or 0 when there is no stall.
     * Because 0 marks "no stall", each stall's start is recorded only once.
     */
    public final Ref.LongRef stallStart;
    /**
     * Stays true until the first rendered frame of a load is handled, so that work runs once per
     * load.
     */
    public final Ref.BooleanRef firstFramePending;
    public final Ref.LongRef prepareStart;
    public final PlaybackController controller;

    public PlayerEventListener(MainActivity mainActivity, ExoPlayer exoPlayer, Ref.BooleanRef startPending, SeriesDetail seriesDetail, PreparedEpisode preparedEpisode, boolean z, Ref.LongRef loadStart, Ref.LongRef stallStart, Ref.BooleanRef firstFramePending, Ref.LongRef prepareStart, PlaybackController controller) {
        this.activity = mainActivity;
        this.player = exoPlayer;
        this.startPending = startPending;
        this.series = seriesDetail;
        this.preloaded = preparedEpisode;
        this.reused = z;
        this.loadStart = loadStart;
        this.stallStart = stallStart;
        this.firstFramePending = firstFramePending;
        this.prepareStart = prepareStart;
        this.controller = controller;
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlayerError(PlaybackException error) {
        if (isActive()) {
            this.activity.onPlaybackError(error);
        }
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int i) {
        if (isActive()) {
            this.activity.updatePlaybackState2();
            // Reason 0 with a changed media id means the item itself changed. In that case
            // prefetch is refreshed and the caption reset is skipped. Every other discontinuity
            // resets the caption view to the new position.
            if (i == 0) {
                MediaItem mediaItem = oldPosition.mediaItem;
                String str = mediaItem != null ? mediaItem.mediaId : null;
                MediaItem mediaItem2 = newPosition.mediaItem;
                if (!Objects.equals(str, mediaItem2 != null ? mediaItem2.mediaId : null)) {
                    this.activity.updatePrefetch(true);
                    return;
                }
            }
            CaptionView captionView = this.activity.adapterState;
            if (captionView != null) {
                long position = newPosition.positionMs;
                // Caption items matched by the Transformer(7) predicate are dropped. The view is
                // then rescheduled from the new position, with a negative position clamped to 0,
                // marked dirty and redrawn.
                CollectionsKt.removeAll(captionView.items, new Transformer(7));
                if (position < 0) {
                    position = 0;
                }
                captionView.scheduledAt = position;
                captionView.dirty = true;
                captionView.invalidate();
            }
        }
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onIsPlayingChanged(boolean z) {
        String next;
        if (isActive()) {
            if (z) {
                MainActivity mainActivity2 = this.activity;
                // A prefetch of the next episode's stream is considered only when playback starts
                // on a resumed player screen that is not loading and has a current item with an
                // episode after currentIndex.
                if (mainActivity2.resumed && Objects.equals(mainActivity2.currentScreen, "player") && !mainActivity2.loading && mainActivity2.currentItem != null && (next = (String) CollectionsKt.getOrNull(mainActivity2.currentItem.episodes, mainActivity2.currentIndex + 1)) != null) {
                    LibraryRepository library = mainActivity2.library;
                    // The prefetch is skipped when auto-next is off, or when the next id equals
                    // lastQuery, the id onMediaItemTransition waits for in a seamless switch.
                    if (library.isAutoNextEnabled() && !Objects.equals(this.activity.lastQuery, next)) {
                        MainActivity mainActivity3 = this.activity;
                        if (!mainActivity3.controlsLocked && mainActivity3.hasInternet()) {
                            MainActivity mainActivity4 = this.activity;
                            // The prefetch also needs controls unlocked, internet access and
                            // memory headroom. The selection is updated before the prefetch
                            // starts.
                            if (mainActivity4.hasMemoryHeadroom2()) {
                                mainActivity4.updateSelection();
                                // Example: with currentIndex 2, the next id is episodes[3], and
                                // episodesFrom(3) is passed along with it.
                                StreamCache.prefetch(this.activity.getStreamCache(), next, this.activity.getDefaultTabIndex(), this.activity.episodesFrom(this.activity.currentIndex + 1), 4);
                            }
                        }
                    }
                }
                // prefetchNextEpisode runs on every start of playback, whether or not the stream
                // prefetch above ran. The HUD and playback state below are refreshed on both start
                // and stop.
                this.activity.prefetchNextEpisode();
            }
            View view = this.activity.hud;
            // The HUD is only refreshed while shown.
            if (view.getVisibility() == View.VISIBLE) {
                this.activity.refreshHudControls();
            }
            this.activity.updatePlaybackState2();
        }
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onVideoSizeChanged(VideoSize videoSize) {
        if (isActive()) {
            this.activity.applyVideoSize(videoSize);
        }
    }

    // Callbacks from a stale player or listener are ignored.
    public final boolean isActive() {
        MainActivity mainActivity = this.activity;
        // A mismatch in any of the four checks returns false: the activity must be alive and on
        // the player screen, and it must still hold this exact player as player2 and this listener
        // as contentSource.
        return (mainActivity.isDestroyed() || !Objects.equals(mainActivity.currentScreen, "player") || mainActivity.player2 != this.player || mainActivity.contentSource != this) ? false : true;
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onEvents(Player player, Player.Events events) {
        // The refreshes run only when the batched events include at least one of the four listed
        // event codes, so other events cost nothing here.
        if (isActive() && events.containsAny(7, 5, 4, 10)) {
            this.activity.refreshPlayerIfActive();
            this.activity.updatePlayButtonVisibility();
        }
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onRenderedFirstFrame() {
        if (isActive()) {
            Ref.BooleanRef firstFramePending = this.firstFramePending;
            // The block runs once per load: the flag is cleared here and set again only by a
            // seamless switch in onMediaItemTransition.
            if (firstFramePending.element) {
                firstFramePending.element = false;
                this.activity.cacheHit = true;
                // On the TV layout, the overlay's current-episode layout and loading indicator are
                // hidden once a frame is on screen. Either view may be null, and is then skipped.
                if (this.activity.isTvLayout()) {
                    EpisodePlayerOverlay overlay = this.activity.activePlayer;
                    if (overlay != null) {
                        View episodeTotalCountView = overlay.currentEpisodeLayout;
                        if (episodeTotalCountView != null) {
                            episodeTotalCountView.setVisibility(View.GONE);
                        }
                        View loadingIndicatorView = overlay.loadingIndicator;
                        if (loadingIndicatorView != null) {
                            loadingIndicatorView.setVisibility(View.GONE);
                        }
                    }
                }
                MainActivity.updatePlayerVisibility(this.activity);
                this.activity.prefetchNextEpisode();
                MainActivity mainActivity = this.activity;
                // Episode numbers in the logs are one-based, so currentIndex 0 logs as episode=1.
                int i = mainActivity.currentIndex + 1;
                boolean z = this.preloaded != null;
                boolean z2 = this.reused;
                // elapsedMs counts from loadStart and prepareMs from prepareStart. After a
                // seamless switch both are set to the same instant, so the two values match.
                long elapsed = SystemClock.elapsedRealtime() - this.loadStart.element;
                long prepareElapsed = SystemClock.elapsedRealtime() - this.prepareStart.element;
                StringBuilder sb = new StringBuilder();
                sb.append("Playback first frame episode=");
                sb.append(i);
                sb.append(" preloaded=");
                sb.append(z);
                sb.append(" reused=");
                sb.append(z2);
                sb.append(" elapsedMs=");
                sb.append(elapsed);
                sb.append(" prepareMs=");
                sb.append(prepareElapsed);
                Log.w("HongguoTV", sb.toString());
            }
        }
    }

    public final void onPlaybackReady() {
        // Callers check isActive before calling this method. If the current tracks do not support
        // track type 2, the activity gets a playback error with code 4005, and the method returns
        // before any state changes.
        if (!this.player.getCurrentTracks().isTypeSupported(2)) {
            MainActivity mainActivity = this.activity;
            mainActivity.onPlaybackError(new PlaybackException("资源没有可解码的视频轨道", (Throwable) null, 4005));
            return;
        }
        MainActivity mainActivity2 = this.activity;
        // Reaching ready enables seeking and clears the retry count and pending ids, so a later
        // failure starts its retries from zero.
        mainActivity2.canSeek = true;
        mainActivity2.retryCount = 0;
        mainActivity2.pendingIds.clear();
        this.activity.refreshShelves();
        Ref.BooleanRef startPending = this.startPending;
        // Only the first ready state after a load does the one-time work below; later ready states
        // only close out a rebuffer.
        if (startPending.element) {
            startPending.element = false;
            // startTime2 records when the episode became ready; the ready log subtracts loadStart
            // from it.
            this.activity.startTime2 = SystemClock.elapsedRealtime();
            EpisodeCache cache = this.activity.episodeCache;
            if (cache != null) {
                SeriesDetail seriesDetail = this.series;
                String str = seriesDetail.series.id;
                List<String> list = seriesDetail.episodes;
                int i = this.activity.currentIndex;
                // Cache housekeeping runs only when currentIndex lies inside the episode list. All
                // of it holds cache.lock, so the entry map, the id list and the retry map change
                // together.
                if (i >= 0 && i < list.size()) {
                    synchronized (cache.lock) {
                        cache.protectedId = list.get(i);
                        // re-tag cached entries of this series' episodes
                        Set episodeSet = CollectionsKt.toSet(list);
                        for (Map.Entry<VideoKey, ByteRangeSet> entry : cache.entries.entrySet()) {
                            VideoKey key = entry.getKey();
                            ByteRangeSet value = entry.getValue();
                            // Only entries whose episode belongs to this series, and whose source
                            // names a different series id, are touched. A failing submitDownload
                            // is swallowed, so the loop goes on over the rest.
                            if (episodeSet.contains(key.videoId) && !Objects.equals(value.source.seriesId, str)) {
                                value.source = DownloadMeta.copy(value.source, 0L, str, 2047);
                                try {
                                    cache.submitDownload(key, value);
                                } catch (Throwable th) {
                                }
                            }
                        }
                        // drop cached data of episodes before the previous one
                        int i2 = i - 1;
                        // keptSet holds the ids to drop: the first i - 1 episodes, never fewer
                        // than none. Example: at index 5 it holds episodes 0 to 3, so episode 4
                        // and the current one stay. At index 0 or 1 it is empty, and nothing is
                        // dropped.
                        Set keptSet = CollectionsKt.toSet(CollectionsKt.take(list, i2 >= 0 ? i2 : 0));
                        List cachedKeys = cache.episodeIds;
                        // episodeIds is rebuilt without keys of the dropped episodes, and retryAt
                        // keys matched by the DispatchFunction predicate over keptSet are removed.
                        ArrayList remaining = new ArrayList();
                        for (Object obj : (Iterable) cachedKeys) {
                            if (!keptSet.contains(((VideoKey) obj).videoId)) {
                                remaining.add(obj);
                            }
                        }
                        cache.episodeIds = remaining;
                        CollectionsKt.removeAll(cache.retryAt.keySet(), new DispatchFunction(3, keptSet));
                        Iterable<VideoKey> iterableKeySet = cache.entries.keySet();
                        ArrayList stale = new ArrayList();
                        // Matching keys are collected into a separate list first, so the entry map
                        // is not changed while its key set is being iterated.
                        for (VideoKey candidate : iterableKeySet) {
                            if (keptSet.contains(candidate.videoId)) {
                                stale.add(candidate);
                            }
                        }
                        for (VideoKey staleKey : (List<VideoKey>) CollectionsKt.toList(stale)) {
                            // A key whose download is still running is not removed directly: it is
                            // added to removed, and its Deadline is cancelled if one exists. Idle
                            // keys are removed at once.
                            if (cache.running.contains(staleKey)) {
                                cache.removed.add(staleKey);
                                Deadline deadline = (Deadline) cache.tokens.get(staleKey);
                                if (deadline != null) {
                                    cache.cancelTasks(CollectionsKt.listOf(deadline));
                                }
                            } else {
                                cache.removeEpisode(staleKey);
                            }
                        }
                        cache.ensureSpace(0L, "", "");
                    }
                }
            }
            StringBuilder sb = new StringBuilder();
            sb.append("Playback ready episode=");
            sb.append(this.activity.currentIndex + 1);
            sb.append(" preloaded=");
            sb.append(this.preloaded != null);
            sb.append(" reused=");
            sb.append(this.reused);
            sb.append(" elapsedMs=");
            sb.append(this.activity.startTime2 - this.loadStart.element);
            Log.w("HongguoTV", sb.toString());
            // These steps run only on the first ready of a load, not after rebuffers: prefetch
            // starts, the next episode is prefetched, and the current item's episodes are scanned
            // with Transformer(14).
            this.activity.startPrefetch();
            this.activity.prefetchNextEpisode();
            MainActivity mainActivity3 = this.activity;
            SeriesDetail currentItem = mainActivity3.currentItem;
            if (currentItem != null) {
                mainActivity3.scanEpisodes(currentItem, new Transformer(14));
            }
        } else {
            // Later ready states end a rebuffer: the stall length is logged, and stallStart is
            // reset to 0 so the next buffering state starts a new measurement. Example: a stall
            // starting at 10000 ms that ends at 12500 ms logs stalledMs=2500.
            if (this.stallStart.element > 0) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("Rebuffer end episode=");
                sb2.append(this.activity.currentIndex + 1);
                sb2.append(" stalledMs=");
                sb2.append(SystemClock.elapsedRealtime() - this.stallStart.element);
                Log.w("HongguoTV", sb2.toString());
                this.stallStart.element = 0L;
            }
        }
        // On both paths the HUD is refreshed only while it is visible.
        View hud = this.activity.hud;
        if (hud.getVisibility() == View.VISIBLE) {
            this.activity.refreshHud();
        }
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlaybackParametersChanged(PlaybackParameters parameters) {
        if (isActive()) {
            this.activity.updatePlaybackState2();
        }
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlaybackStateChanged(int i) {
        if (isActive()) {
            // State 3 runs onPlaybackReady first, so the visibility and state updates below
            // already see canSeek and startPending updated.
            if (i == 3) {
                onPlaybackReady();
            }
            MainActivity.updatePlayerVisibility(this.activity);
            if (i == 1 || i == 2) {
                this.activity.scheduleDiskCache();
            }
            ExoPlayer player3 = this.player;
            // State 2 counts as a rebuffer only after the first ready, when startPending is false,
            // and only if no stall is already being timed; initial buffering is never logged as a
            // stall.
            if (i == 2 && !this.startPending.element) {
                Ref.LongRef stallStart = this.stallStart;
                if (stallStart.element == 0L) {
                    stallStart.element = SystemClock.elapsedRealtime();
                    StringBuilder sb = new StringBuilder();
                    sb.append("Rebuffer start episode=");
                    sb.append(this.activity.currentIndex + 1);
                    sb.append(" positionMs=");
                    sb.append(player3.getCurrentPosition());
                    Log.w("HongguoTV", sb.toString());
                }
            }
            this.activity.updatePlaybackState2();
            // Progress is saved first. Then the sleep timer, the network-error check, auto-next
            // and upcoming-play run in that order, and each returns early when it takes over.
            if (i == 4) {
                this.activity.saveProgress(true);
                // sleep timer: stop once the time limit or the episode count is reached
                StopCounter counter = this.activity.sleepTimer;
                Number limit = (Long) counter.limit;
                if (limit != null) {
                    long j = limit.longValue();
                    // The time limit is reached when the provider's value is at or past limit. The
                    // counter is then reset and playback stops; a null limit skips this check.
                    if (((Number) ((Function0) counter.provider).invoke()).longValue() >= j) {
                        counter.reset();
                        this.activity.applyTimedStop(true);
                        return;
                    }
                }
                // Each ended episode decrements the count. Example: remaining 2 becomes 1 and
                // playback goes on; the next end brings it to 0 and stops. A remaining of 0 skips
                // counting.
                int i2 = counter.remaining;
                if (i2 > 0) {
                    int i3 = i2 - 1;
                    counter.remaining = i3;
                    if (i3 == 0) {
                        this.activity.applyTimedStop(true);
                        return;
                    }
                }
                // With a network error, the player is paused and the end handling runs instead of
                // advancing.
                if (this.activity.hasNetworkError) {
                    this.activity.isDragging = false;
                    player3.pause();
                    MainActivity.onEpisodeEnded(this.activity);
                    return;
                }
                MainActivity mainActivity = this.activity;
                if (mainActivity.resumed) {
                    LibraryRepository library = mainActivity.library;
                    // Auto-next needs a resumed activity, auto-next enabled and a playable index
                    // from findPlayableIndex(1). That index is then played together with its
                    // cached size.
                    if (library.isAutoNextEnabled() && this.activity.findPlayableIndex(1) != null) {
                        Integer playable = this.activity.findPlayableIndex(1);
                        if (playable != null) {
                            int index = playable.intValue();
                            MainActivity.playWithDelay(this.activity, index, this.activity.cachedSizeOf(index), false, 12);
                            return;
                        }
                        return;
                    }
                }
                MainActivity mainActivity2 = this.activity;
                // Otherwise a resumed activity tries playUpcoming. The player is paused and the
                // end handling runs only when that returns false or the activity is not resumed.
                if (mainActivity2.resumed && MainActivity.playUpcoming(mainActivity2)) {
                    return;
                }
                this.activity.isDragging = false;
                player3.pause();
                MainActivity.onEpisodeEnded(this.activity);
            }
        }
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onMediaItemTransition(MediaItem mediaItem, int i) {
        StreamInfo info;
        // Only transition reason 1 with a non-null item and a non-null media id is handled.
        if (isActive() && i == 1 && mediaItem != null) {
            String str = mediaItem.mediaId;
            if (str == null) {
                return;
            }
            MainActivity mainActivity = this.activity;
            // only the preloaded next episode is switched seamlessly
            if (mainActivity.lastQuery.length() == 0 || !str.equals(mainActivity.lastQuery)) {
                return;
            }
            MainActivity mainActivity2 = this.activity;
            // dimColor holds the previous episode's index and startTime its duration, which the
            // switch log prints as previousDurationMs. Progress for that episode is recorded only
            // when the index is inside the list.
            int i2 = mainActivity2.dimColor;
            long j = mainActivity2.startTime;
            SeriesDetail seriesDetail = this.series;
            if (i2 >= 0 && i2 < seriesDetail.episodes.size()) {
                LibraryRepository library = mainActivity2.library;
                library.recordProgress(new LibraryProgress(seriesDetail.series, seriesDetail.episodes.get(i2), i2, j, j, true, System.currentTimeMillis()));
            }
            DownloadState category = mainActivity2.activeStream;
            DownloadState view = mainActivity2.currentCategory;
            int i3 = mainActivity2.accentColor;
            List<String> list = seriesDetail.episodes;
            Series series = seriesDetail.series;
            // accentColor holds the new index, clamped into the list. Example: 7 on a 5-episode
            // list becomes 4, and -1 becomes 0.
            mainActivity2.currentIndex = RangesKt.coerceIn(i3, 0, CollectionsKt.getLastIndex(list));
            // The queued activeStream becomes both currentCategory and cardAdapter, and its
            // quality, or "" when absent, becomes lastQuery3.
            mainActivity2.currentCategory = category;
            mainActivity2.cardAdapter = category;
            String quality;
            if (category != null && (info = category.stream) != null) {
                quality = info.quality;
            } else {
                quality = null;
            }
            mainActivity2.lastQuery3 = quality == null ? "" : quality;
            // The pending-switch fields are cleared (lastQuery empty, both indexes -1, stream
            // null, startTime 0), so a later transition to the same id fails the lastQuery check.
            mainActivity2.lastQuery = "";
            mainActivity2.accentColor = -1;
            mainActivity2.activeStream = null;
            mainActivity2.dimColor = -1;
            mainActivity2.startTime = 0L;
            mainActivity2.updatePrefetch(true);
            ExoPlayer player3 = this.player;
            ExoPlayer player4 = player3;
            // The first playlist item is removed when any item remains; a failure there is
            // swallowed.
            if (player4.getMediaItemCount() > 0) {
                try {
                    player3.removeMediaItems(0, 1);
                } catch (Throwable ignored) {
                }
            }
            // The shared Refs are reset as for a fresh load: the next ready runs the one-time
            // work, the next frame is handled and logged, and stall timing starts over. loadStart
            // and prepareStart share one timestamp.
            this.startPending.element = true;
            this.firstFramePending.element = true;
            this.stallStart.element = 0L;
            long now = SystemClock.elapsedRealtime();
            this.loadStart.element = now;
            this.prepareStart.element = now;
            // Per-episode activity state (ready time, seeking, lock, retries, session count, HUD
            // timer) is reset as for a new episode, and nextCursor takes the new media id.
            mainActivity2.startTime2 = 0L;
            mainActivity2.canSeek = false;
            mainActivity2.controlsLocked = false;
            mainActivity2.retryCount = 0;
            mainActivity2.sessionStore.count = 0;
            mainActivity2.autoRetryEnabled = false;
            mainActivity2.cancelHud();
            mainActivity2.nextCursor = str;
            mainActivity2.retryCount4 = 0;
            mainActivity2.lastUpdateTime = 0L;
            mainActivity2.lastClickTime2 = null;
            mainActivity2.isPlaybackActive = false;
            mainActivity2.focusListening = false;
            LibraryRepository library2 = mainActivity2.library;
            SkipMark skipMark = library2.getSkipMark(series.id);
            // retryCount2 takes the series' outro skip in seconds, or 0 when there is no skip
            // mark.
            mainActivity2.retryCount2 = skipMark != null ? skipMark.outroSeconds : 0;
            LibraryRepository library3 = mainActivity2.library;
            library3.setHasUpdate(series.id, false);
            TextView textView = mainActivity2.playbackTitle;
            // The title shows the series title and the one-based episode number, so currentIndex 4
            // shows 5.
            textView.setText(series.title + "  ·  第 " + (mainActivity2.currentIndex + 1) + " 集");
            if (mainActivity2.isTvLayout()) {
                EpisodePlayerOverlay overlay = mainActivity2.activePlayer;
                if (overlay != null) {
                    overlay.reset();
                }
            }
            if (mainActivity2.isTvLayout()) {
                EpisodePlayerOverlay overlay2 = mainActivity2.activePlayer;
                if (overlay2 != null) {
                    overlay2.bindSeries(seriesDetail, false);
                }
            }
            ScrubBar progressBar = mainActivity2.progressBar;
            progressBar.setProgress(0);
            // view holds currentCategory as it was read before the reassignment above, so it is
            // the previous episode's state that is deactivated.
            if (view != null) {
                view.setActive(false);
            }
            this.controller.selectEpisode(str, mainActivity2.currentIndex, false);
            mainActivity2.updateSelection();
            // Playback resumes only if the activity is resumed and isDragging is set, and none of
            // a network error, suspension, autoPlay3 or a non-null adapter2 blocks it.
            if (mainActivity2.resumed && mainActivity2.isDragging && !mainActivity2.hasNetworkError && !mainActivity2.suspended && !mainActivity2.autoPlay3 && mainActivity2.adapter2 == null) {
                player3.play();
            }
            // Both log numbers are one-based: switching from index 2 to index 3 logs episode=3->4.
            int i4 = i2 + 1;
            int i5 = mainActivity2.currentIndex + 1;
            StringBuilder sb4 = new StringBuilder();
            sb4.append("Playback seamless switch episode=");
            sb4.append(i4);
            sb4.append("->");
            sb4.append(i5);
            sb4.append(" previousDurationMs=");
            sb4.append(j);
            Log.w("HongguoTV", sb4.toString());
            LibraryRepository library4 = mainActivity2.library;
            SkipMark skipMark2 = library4.getSkipMark(series.id);
            int introSeconds = skipMark2 != null ? skipMark2.introSeconds : 0;
            // A positive intro skip seeks to introSeconds * 1000 ms (90 seconds becomes 90000 ms)
            // and shows a toast with the seconds.
            if (introSeconds > 0) {
                player3.seekTo(introSeconds * 1000L);
                Toast.makeText(mainActivity2, "已跳过片头 " + introSeconds + " 秒", Toast.LENGTH_SHORT).show();
            }
            // When the player is already in state 3, onPlaybackReady is called directly. Otherwise
            // only a visible HUD is refreshed here, and the ready work waits for a state change.
            if (player4.getPlaybackState() == 3) {
                onPlaybackReady();
            } else {
                View view2 = mainActivity2.hud;
                if (view2.getVisibility() == View.VISIBLE) {
                    mainActivity2.refreshHud();
                }
            }
            mainActivity2.updatePlaybackState2();
            mainActivity2.prefetchNextEpisode();
            // The sleep timer treats a seamless switch like an ended episode: the time and count
            // checks match those of the ended state, but applyTimedStop receives false here.
            StopCounter counter3 = mainActivity2.sleepTimer;
            Number limit = (Long) counter3.limit;
            if (limit != null) {
                long j2 = limit.longValue();
                if (((Number) ((Function0) counter3.provider).invoke()).longValue() >= j2) {
                    counter3.reset();
                    mainActivity2.applyTimedStop(false);
                    return;
                }
            }
            int i7 = counter3.remaining;
            if (i7 > 0) {
                int i8 = i7 - 1;
                counter3.remaining = i8;
                if (i8 == 0) {
                    mainActivity2.applyTimedStop(false);
                }
            }
        }
    }
}
