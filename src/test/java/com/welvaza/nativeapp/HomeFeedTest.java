package com.welvaza.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.playback.DownloadState;
import app.playback.Repository;
import app.playback.SeriesDetail;
import app.playback.StreamInfo;
import app.ui.MediaSources;
import app.ui.UiSettings;
import stubs.ContentServer;

/** The home preview player's pieces from the app's start, against the stub content server. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    private ContentServer server;
    private MainActivity activity;
    private ExoPlayer player;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        Map<String, Object> settings = new HashMap<>();
        settings.put("apiBaseUrl", server.baseUrl());
        UiSettings.cache = settings;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (player != null) player.release();
        UiSettings.cache = null;
        server.stop();
    }

    /**
     * The preview's source: the first episode's stream is resolved as the home loader does, and a
     * player given the home media item reads that episode's bytes from the stub through its
     * DownloadState until it is ready.
     */
    @Test
    public void previewSourceReadsTheFocusedEpisodeFromTheStub() throws Exception {
        Repository repository = activity.getDownloadStore();
        SeriesDetail detail = repository.loadSeriesDetail("7000000000000000102");
        String episodeId = (String) detail.episodes.get(0);
        StreamInfo stream = StreamInfo.copyWith(
                Repository.resolveStream$default(repository, episodeId, 720, false, true, false, null, 52), episodeId, 720);
        DownloadState state = new DownloadState(repository.client, stream, 262144, 2097152L);
        state.setPrefetchEnabled(false);
        state.setBufferSize(32768);

        MediaItem item = new MediaItem.Builder().setMediaId(episodeId).setUri("hongguotv://home/" + episodeId)
                .setMimeType(MimeTypes.VIDEO_MP4).build();
        player = new ExoPlayer.Builder(activity).build();
        player.setMediaSource(MediaSources.progressiveFactory(() -> state).createMediaSource(item), 0L);
        player.prepare();
        long deadline = System.currentTimeMillis() + 15000L;
        while (player.getPlaybackState() != Player.STATE_READY && player.getPlayerError() == null
                && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20L);
        }
        assertNull(player.getPlayerError());
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        assertEquals(episodeId, player.getCurrentMediaItem().mediaId);
        try (okhttp3.Response whole = new okhttp3.OkHttpClient().newCall(
                new okhttp3.Request.Builder().url(stream.url).build()).execute()) {
            assertEquals(whole.body().bytes().length, state.contentLength);
        }
    }
}
