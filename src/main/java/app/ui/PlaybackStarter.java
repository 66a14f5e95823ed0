/*
 * Callback that receives a prepared episode and starts it on the activity's player. It logs where
 * the video comes from and records the episode on the activity. It then points the controller at
 * the episode and attaches a new PlayerEventListener that shares timing holders with the caller.
 * Playback uses only the MediaSource the preload manager already holds for the episode's
 * MediaItem; if there is none, the call throws. Afterwards it may show an intro-skip toast and
 * asks the activity to prefetch the next episode.
 */
package app.ui;

import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import app.playback.DownloadMeta;
import app.playback.DownloadState;
import app.playback.PreparedEpisode;
import app.playback.SeriesDetail;
import app.playback.SkipMark;

import com.welvaza.nativeapp.MainActivity;

import java.util.Collections;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import androidx.media3.common.MediaItem;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager;

public final class PlaybackStarter implements Function1 {
    public final int episodeIndex;
    public final long startTime;
    public final MainActivity activity;
    public final String mediaUrl;
    public final boolean autoPlay;
    public final long startPositionMs;
    public final int windowIndex;
    public final SkipMark introSkip;
    public final Ref.BooleanRef videoListener;
    public final SeriesDetail analytics;
    public final PreparedEpisode mediaSource;
    public final boolean enableAdapter;
    public final Ref.LongRef startTimer;
    public final Ref.BooleanRef stats;

    public PlaybackStarter(int episodeIndex, long startTime, MainActivity mainActivity, String mediaUrl, boolean autoPlay, long startPositionMs, int windowIndex, SkipMark skipMark, Ref.BooleanRef videoListener, SeriesDetail seriesDetail, PreparedEpisode preparedEpisode, boolean enableAdapter, Ref.LongRef startTimer, Ref.BooleanRef stats) {
        this.episodeIndex = episodeIndex;
        this.startTime = startTime;
        this.activity = mainActivity;
        this.mediaUrl = mediaUrl;
        this.autoPlay = autoPlay;
        this.startPositionMs = startPositionMs;
        this.windowIndex = windowIndex;
        this.introSkip = skipMark;
        this.videoListener = videoListener;
        this.analytics = seriesDetail;
        this.mediaSource = preparedEpisode;
        this.enableAdapter = enableAdapter;
        this.startTimer = startTimer;
        this.stats = stats;
    }

    @Override
    public final Object invoke(Object obj) {
        MediaSource preloaded;
        PreparedEpisode preparedEpisode = (PreparedEpisode) obj;
        Intrinsics.checkNotNullParameter(preparedEpisode, "prepared");
        final DownloadState downloadState = preparedEpisode.video;
        final DownloadMeta downloadMeta = preparedEpisode.diskMeta;
        // Labels are checked in priority order: a downloaded video gets the offline label, no disk
        // metadata means online, metadata marked done means a full cache, and anything else is
        // partial. For example, a video that is not downloaded and has diskMeta.done false gets
        // the partial label.
        final String sourceLabel = downloadState.isDownloaded() ? "离线缓存" : downloadMeta == null ? "在线" : downloadMeta.done ? "完整缓存" : "部分缓存";
        // The episode number is logged 1-based, and elapsed time is measured from startTime on the
        // elapsedRealtime clock.
        DebugLog.INSTANCE.log("Playback source episode=" + (this.episodeIndex + 1) + " source=" + sourceLabel + " elapsedMs=" + (SystemClock.elapsedRealtime() - this.startTime));
        final MainActivity mainActivity = this.activity;
        mainActivity.currentCategory = downloadState;
        mainActivity.lastQuery3 = downloadState.entry.key;
        if (mainActivity.isTvLayout()) {
            final View view = mainActivity.loadingBar;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
        final PlaybackController ensurePlayer = mainActivity.ensurePlayer();
        final ExoPlayer player = ensurePlayer.player;
        VideoSize videoSize = player.getVideoSize();
        Intrinsics.checkNotNullExpressionValue(videoSize, "getVideoSize(...)");
        mainActivity.applyVideoSize(videoSize);
        final String entryId = this.mediaUrl;
        ensurePlayer.selectEpisode(entryId, this.episodeIndex, this.autoPlay);
        player.setPlaybackSpeed(mainActivity.getDefaultScale());
        // Fresh Ref holders let the listener read and update these timestamps after this call
        // returns. requestTime starts at startTime and preparedTime starts at the current time.
        final Ref.LongRef requestTime = new Ref.LongRef();
        requestTime.element = this.startTime;
        final Ref.LongRef preparedTime = new Ref.LongRef();
        preparedTime.element = SystemClock.elapsedRealtime();
        PlayerEventListener playerEventListener = new PlayerEventListener(mainActivity, player, this.videoListener, this.analytics, this.mediaSource, this.enableAdapter, requestTime, this.startTimer, this.stats, preparedTime, ensurePlayer);
        mainActivity.contentSource = playerEventListener;
        player.addListener(playerEventListener);
        long startPositionMs = this.startPositionMs;
        // The raw startPositionMs is kept so the toast check below can tell whether
        // resolveDuration moved a zero or negative request to a positive position.
        long startPosition = mainActivity.resolveDuration(startPositionMs);
        Episode2 episode2 = new Episode2(entryId, this.episodeIndex, this.windowIndex, downloadState, startPosition);
        DefaultPreloadManager preloadManager = ensurePlayer.sessionManager;
        MediaItem mediaItem = ensurePlayer.getOrCreateEntry(episode2).item;
        // Only a source the preload manager already holds for this item is used. A miss leads to
        // the IllegalStateException at the end.
        MediaSource cached = preloadManager.getMediaSource(mediaItem);
        if (cached != null) {
            preloaded = cached;
        } else {
            preloaded = null;
        }
        if (preloaded != null) {
            // Any previous cardAdapter value is added to pendingIds before it is replaced, and the
            // shelves are then refreshed with the new one.
            DownloadState previous = mainActivity.cardAdapter;
            if (previous != null) {
                mainActivity.pendingIds.add(previous);
            }
            mainActivity.cardAdapter = downloadState;
            mainActivity.refreshShelves();
            List list = Collections.singletonList(preloaded);
            // The player gets a one-item playlist, item 0, starting at startPosition milliseconds.
            player.setMediaSources(list, 0, startPosition);
            player.prepare();
            // Playback starts only when all four conditions hold: resumed and isDragging are true,
            // autoPlay3 is false and adapter2 is null. Otherwise the player is prepared but stays
            // paused.
            boolean playWhenReady = mainActivity.resumed && mainActivity.isDragging && !mainActivity.autoPlay3 && mainActivity.adapter2 == null;
            player.setPlayWhenReady(playWhenReady);
            // For example, a request of 0 ms that resolves to 90000 ms shows the toast, while a
            // request of 5000 ms never does. In the toast case introSkip must be non-null, or
            // checkNotNull throws.
            if (startPosition > 0 && startPositionMs <= 0) {
                SkipMark skipMark = this.introSkip;
                Intrinsics.checkNotNull(skipMark);
                Toast.makeText(mainActivity, "已跳过片头 " + skipMark.introSeconds + " 秒", Toast.LENGTH_SHORT).show();
            }
            mainActivity.prefetchNextEpisode();
            return Unit.INSTANCE;
        }
        throw new IllegalStateException("Required value was null.");
    }
}
