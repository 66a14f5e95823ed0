/*
 * Reschedules itself on the activity's main handler. Kind 0 runs only while the activity is in the
 * foreground, not finishing and not destroyed. The per-second kind runs while it is in the
 * foreground and not destroyed, and each tick may do several jobs on the player screen: check the
 * sleep timer, refresh the overlay or the HUD, push the position to comment sync, watch for a
 * delayed first video frame, skip the ending, and save progress at most every five seconds. It
 * refreshes the status bar on every screen. When its guard fails a tick does not repost itself, so
 * the chain stops until something posts it again.
 */
package app.ui;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.Toast;

import androidx.media3.ui.PlayerView;

import app.timer.SleepTimer;
import app.playback.CommentSync;
import app.playback.SeriesDetail;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

import com.welvaza.nativeapp.MainActivity;

import java.util.List;
import java.util.concurrent.ExecutorService;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

/**
 * Repeating task on the activity's main handler. Kind 0 hands a background task to the shared
 * executor at the activity's interval; any other kind refreshes the player screen once per second.
 */
public final class PlaybackTicker implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public PlaybackTicker(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                MainActivity mainActivity = this.activity;
                // The repost is inside this check, so once the activity leaves the foreground or
                // starts finishing, the heartbeat chain ends.
                if (mainActivity.isForeground && !mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                    ExecutorService executor = AppExecutors.ioExecutor;
                    Context applicationContext = mainActivity.getApplicationContext();
                    Context appContext = applicationContext.getApplicationContext();
                    // The background task gets the application context, so it keeps no reference
                    // to the activity.
                    executor.execute(new PrefsMigrationTask(appContext, 0));
                    mainActivity.mainHandler.postDelayed(this, mainActivity.heartbeatIntervalMs);
                }
                return;
            }
            default: {
                MainActivity mainActivity = this.activity;
                if (mainActivity.isForeground && !mainActivity.isDestroyed()) {
                    if (Intrinsics.areEqual(mainActivity.currentScreen, "player")) {
                        SleepTimer sleepTimer = mainActivity.sleepTimer;
                        // A null limit means no sleep timer is set. Otherwise it is compared with
                        // the timer's own clock: with a limit of 600000 and a clock reading of
                        // 600500, the timer is cancelled and the expiry is handled on this tick.
                        Number deadline = (Long) sleepTimer.limit;
                        if (deadline != null) {
                            long deadlineMs = deadline.longValue();
                            if (((Number) ((Function0) sleepTimer.clock).invoke()).longValue() >= deadlineMs) {
                                sleepTimer.cancel();
                                mainActivity.onSleepTimerExpired(true);
                            }
                        }
                        // While the overlay is shown, only the overlay is refreshed. Otherwise the
                        // player info is refreshed, and the HUD is refreshed only while it is
                        // visible. hud is a late-initialised field and throws if it was never set.
                        if (mainActivity.isOverlayShown()) {
                            mainActivity.updateOverlay();
                        } else {
                            MainActivity.refreshPlayerInfo(mainActivity);
                            View hud = mainActivity.hud;
                            if (hud == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("hud");
                                throw null;
                            }
                            if (hud.getVisibility() == View.VISIBLE) {
                                mainActivity.refreshHud();
                            }
                        }
                        // The active overlay is refreshed on its own check, whichever of the two
                        // branches above ran.
                        if (mainActivity.activeOverlay != null) {
                            mainActivity.updateActiveOverlay();
                        }
                        CommentSync session = mainActivity.playbackSession;
                        if (session != null) {
                            Player basePlayer = mainActivity.player;
                            // Progress is pushed only while playing. The position is read here
                            // on the main thread, and only the write runs on ioExecutor.
                            if (basePlayer != null && basePlayer.isPlaying()) {
                                long positionMs = mainActivity.currentPositionMs();
                                mainActivity.ioExecutor.execute(new DeferredCall(this, session, positionMs, 1));
                            }
                        }
                        ExoPlayer player = mainActivity.player;
                        PlayerView playerView = mainActivity.playerView;
                        View videoSurfaceView;
                        if (playerView != null) {
                            videoSurfaceView = playerView.getVideoSurfaceView();
                        } else {
                            videoSurfaceView = null;
                        }
                        // Only a TextureView that is available, or a SurfaceView whose surface is
                        // valid, counts as ready. Any other view, or no player view, counts as not
                        // ready.
                        boolean surfaceReady = videoSurfaceView instanceof TextureView
                                ? ((TextureView) videoSurfaceView).isAvailable()
                                : videoSurfaceView instanceof SurfaceView
                                ? ((SurfaceView) videoSurfaceView).getHolder().getSurface().isValid() : false;
                        // Logs once when the expected episode has data buffered but no first frame after 15 s.
                        if (!mainActivity.isOverlayShown() && mainActivity.isForeground && !mainActivity.isPlaybackBlocked
                                && !mainActivity.isChangingSource && player != null && player.getPlayWhenReady()
                                && !mainActivity.cacheHit && playerView != null && playerView.isShown()
                                && surfaceReady) {
                            MediaItem mediaItem = player.getCurrentMediaItem();
                            String mediaId = mediaItem != null ? mediaItem.mediaId : null;
                            SeriesDetail detail = mainActivity.currentItem;
                            List episodeIds;
                            String expectedId;
                            // The expected id is the episode at currentIndex. getOrNull gives null
                            // when the index is out of range, and a null media id still matches a
                            // null expected id.
                            if (detail != null && (episodeIds = detail.episodeIds) != null) {
                                expectedId = (String) CollectionsKt.getOrNull(episodeIds, mainActivity.currentIndex);
                            } else {
                                expectedId = null;
                            }
                            // Playback states 2 and 3 are buffering and ready; when the player is
                            // idle, ended or on another item, the wait timer is reset to 0.
                            if (Intrinsics.areEqual(mediaId, expectedId) && (player.getPlaybackState() == 2 || player.getPlaybackState() == 3)) {
                                // Counts as waiting only with at least 1000 ms between the buffered
                                // and the current position, or while playing.
                                if (player.getVideoFormat() != null && (player.getBufferedPosition() - player.getCurrentPosition() >= 1000L || player.isPlaying())) {
                                    long now = SystemClock.elapsedRealtime();
                                    long waitStart = mainActivity.firstFrameWaitStartMs;
                                    // firstFrameWaitStartMs holds 0 when not waiting, a start time
                                    // while waiting, and -1 once the warning has been logged. For
                                    // example, a wait starts at 100000, and at 115000 the gap
                                    // reaches 15000, so the warning is logged and the field is set
                                    // to -1. The waitStart >= 0 check then blocks further logs
                                    // until a failed condition resets the field to 0.
                                    if (waitStart == 0L) {
                                        mainActivity.firstFrameWaitStartMs = now;
                                    } else if (waitStart >= 0L && now - waitStart >= 15000L) {
                                        mainActivity.firstFrameWaitStartMs = -1L;
                                        // currentIndex is 0-based, so the log shows a 1-based
                                        // episode number.
                                        int episode = mainActivity.currentIndex + 1;
                                        Format format = player.getVideoFormat();
                                        Log.w("HongguoTV",
                                                "Video first frame delayed episode=" + episode + " format="
                                                + (format != null ? format.sampleMimeType : null) + " bufferedMs="
                                                + Long.valueOf(player.getBufferedPosition() - player.getCurrentPosition()));
                                    }
                                } else {
                                    mainActivity.firstFrameWaitStartMs = 0L;
                                }
                            } else {
                                mainActivity.firstFrameWaitStartMs = 0L;
                            }
                        } else {
                            mainActivity.firstFrameWaitStartMs = 0L;
                        }
                        mainActivity.refreshPlaybackState();
                        ExoPlayer currentPlayer = mainActivity.player;
                        SeriesDetail currentDetail = mainActivity.currentItem;
                        // Skips the ending once the remaining time falls within the configured seconds.
                        skipEnding:
                        {
                            // retryCount2 is read as seconds, and 0 turns skipping off.
                            // isPlaybackActive acts as a latch: once set, this block stays
                            // inactive until the flag is cleared again.
                            if (currentPlayer != null && currentDetail != null && mainActivity.canSeek
                                    && !mainActivity.isPlaybackBlocked && mainActivity.retryCount2 > 0
                                    && !mainActivity.isPlaybackActive && currentPlayer.isPlaying()) {
                                long remainingMs = currentPlayer.getDuration() - currentPlayer.getCurrentPosition();
                                // For example, with retryCount2 = 90, a duration of 2700000 and a
                                // position of 2615000, the remaining 85000 ms is no more than
                                // 90000, so the ending is skipped. A duration of 0 or less
                                // (unknown) never qualifies.
                                if (currentPlayer.getDuration() > 0L && 0L <= remainingMs
                                        && remainingMs <= mainActivity.retryCount2 * 1000L) {
                                    // The latch is set before the branches below, so even the
                                    // early exit on a matching nextCursor counts as handled for
                                    // later ticks.
                                    mainActivity.isPlaybackActive = true;
                                    if (mainActivity.nextCursor.length() > 0) {
                                        MediaItem item = currentPlayer.getCurrentMediaItem();
                                        if (Intrinsics.areEqual(item != null ? item.mediaId : null, mainActivity.nextCursor)) {
                                            break skipEnding;
                                        }
                                    }
                                    LibraryStore library = mainActivity.library;
                                    if (library == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("library");
                                        throw null;
                                    }
                                    // The player moves on only when auto-next is enabled and a
                                    // following episode exists. The toast is shown before the next
                                    // episode starts, and otherwise the normal end-of-episode
                                    // handling runs.
                                    if (library.isAutoNextEnabled() && mainActivity.relativeEpisodeIndex(1) != null) {
                                        Toast.makeText(mainActivity, "已跳过片尾，播放下一集", Toast.LENGTH_SHORT).show();
                                        Number next = mainActivity.relativeEpisodeIndex(1);
                                        if (next != null) {
                                            int nextIndex = next.intValue();
                                            MainActivity.playEpisodeDefault(mainActivity, nextIndex,
                                                    mainActivity.episodeIdAt(nextIndex), false, 12);
                                        }
                                    } else {
                                        MainActivity.onEndingReached(mainActivity);
                                    }
                                }
                            }
                        }
                        // Elapsed realtime is used so that wall-clock changes do not affect the
                        // interval. For example, with the last save at 20000 and now at 25001, the
                        // gap is over 5000, so progress is saved and the mark moves to 25001.
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        Player progressPlayer = mainActivity.player;
                        if (progressPlayer != null && progressPlayer.isPlaying()
                                && elapsedRealtime - mainActivity.lastProgressSaveMs > 5000L) {
                            mainActivity.saveProgress(false);
                            mainActivity.lastProgressSaveMs = elapsedRealtime;
                        }
                    }
                    mainActivity.refreshStatusBar();
                    // This repost is inside the foreground and not-destroyed check, so the
                    // one-second loop stops when the activity leaves the foreground.
                    mainActivity.mainHandler.postDelayed(this, 1000L);
                }
                return;
            }
        }
    }
}
