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
import java.util.HashMap;
import java.util.List;

public final class PlaybackStarter implements h1.l_2 {
    public final int episodeIndex;
    public final long startTime;
    public final MainActivity activity;
    public final String mediaUrl;
    public final boolean autoPlay;
    public final long startPositionMs;
    public final int windowIndex;
    public final SkipMark introSkip;
    public final i1.i_2 videoListener;
    public final SeriesDetail analytics;
    public final PreparedEpisode mediaSource;
    public final boolean enableAdapter;
    public final i1.l_2 startTimer;
    public final i1.i_2 stats;

    public PlaybackStarter(int episodeIndex, long startTime, MainActivity mainActivity, String mediaUrl, boolean autoPlay, long startPositionMs, int windowIndex, SkipMark skipMark, i1.i_2 videoListener, SeriesDetail seriesDetail, PreparedEpisode preparedEpisode, boolean enableAdapter, i1.l_2 startTimer, i1.i_2 stats) {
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
    public final Object a(Object obj) {
        G.r_2 preloaded;
        PreparedEpisode preparedEpisode = (PreparedEpisode) obj;
        int initialMode = MainActivity.initialMode;
        i1.f_2.e(preparedEpisode, "prepared");
        final DownloadState downloadState = preparedEpisode.video;
        final DownloadMeta downloadMeta = preparedEpisode.diskMeta;
        // The order matters: a finished download wins, then no disk meta means streaming online,
        // then a done flag separates a full cache from a partial one.
        final String sourceLabel = downloadState.isDownloaded() ? "离线缓存" : downloadMeta == null ? "在线" : downloadMeta.done ? "完整缓存" : "部分缓存";
        // The log shows a 1-based episode number: an index of 0 is logged as episode 1.
        AppLog.INSTANCE.log("Playback source episode=" + (this.episodeIndex + 1) + " source=" + sourceLabel + " elapsedMs=" + (SystemClock.elapsedRealtime() - this.startTime));
        final MainActivity mainActivity = this.activity;
        mainActivity.currentCategory = downloadState;
        mainActivity.lastQuery3 = downloadState.entry.key;
        if (mainActivity.isTvLayout()) {
            final View view = mainActivity.loadingBar;
            if (view != null) {
                // The value 8 is View.GONE.
                view.setVisibility(8);
            }
        }
        final PlaybackController ensurePlayer = mainActivity.ensurePlayer();
        final y.B_2 player = ensurePlayer.player;
        player.m0();
        r.d0_2 videoSize = player.i0;
        i1.f_2.d(videoSize, "getVideoSize(...)");
        mainActivity.applyVideoSize(videoSize);
        final String entryId = this.mediaUrl;
        ensurePlayer.selectEpisode(entryId, this.episodeIndex, this.autoPlay);
        player.r(mainActivity.getDefaultScale());
        // The request time and prepared time are held in mutable holders so the listener can read
        // or update them later.
        final i1.l_2 requestTime = new i1.l_2();
        requestTime.d = this.startTime;
        final i1.l_2 preparedTime = new i1.l_2();
        preparedTime.d = SystemClock.elapsedRealtime();
        PlayerEventListener playerEventListener = new PlayerEventListener(mainActivity, player, this.videoListener, this.analytics, this.mediaSource, this.enableAdapter, requestTime, this.startTimer, this.stats, preparedTime, ensurePlayer);
        mainActivity.contentSource = playerEventListener;
        player.m.a(playerEventListener);
        long startPositionMs = this.startPositionMs;
        long startPosition = mainActivity.resolveDuration(startPositionMs);
        Episode2 episode2 = new Episode2(entryId, this.episodeIndex, this.windowIndex, downloadState, startPosition);
        G.j_2 preloadManager = ensurePlayer.sessionManager;
        r.z_2 mediaItem = ensurePlayer.getOrCreateEntry(episode2).b;
        HashMap hashMap = preloadManager.e;
        if (hashMap.containsKey(mediaItem)) {
            preloaded = ((G.b_2) hashMap.get(mediaItem)).d;
        } else {
            preloaded = null;
        }
        if (preloaded != null) {
            DownloadState previous = mainActivity.cardAdapter;
            if (previous != null) {
                // The adapter being replaced is queued in pendingIds before the new one is
                // installed.
                mainActivity.pendingIds.add(previous);
            }
            mainActivity.cardAdapter = downloadState;
            mainActivity.refreshShelves();
            player.m0();
            List list = Collections.singletonList(preloaded);
            player.m0();
            player.b0(list, 0, startPosition, false);
            player.T();
            // Playback starts only while the activity is resumed, isDragging is set, autoPlay3 is
            // off and no adapter2 is present.
            boolean playWhenReady = mainActivity.resumed && mainActivity.isDragging && !mainActivity.autoPlay3 && mainActivity.adapter2 == null;
            player.m0();
            player.j0(1, playWhenReady);
            // The resolved start moved past 0 when no start was requested, which means the intro
            // was skipped. This branch relies on introSkip being set.
            if (startPosition > 0 && startPositionMs <= 0) {
                SkipMark skipMark = this.introSkip;
                i1.f_2.b(skipMark);
                Toast.makeText(mainActivity, "已跳过片头 " + skipMark.introSeconds + " 秒", 0).show();
            }
            mainActivity.prefetchNextEpisode();
            return U0.h_2.a;
        }
        throw new IllegalStateException("Required value was null.");
    }
}
