package com.welvaza.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

import android.os.Looper;
import android.widget.FrameLayout;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import app.playback.Comment;
import app.playback.CommentSync;
import app.ui.ActiveCue;
import app.ui.CaptionView;
import app.ui.DeferredCall;
import app.ui.UiSettings;
import stubs.ContentServer;

/** Bullet comments over the full player, from the app's start, on the stub content server. */
@RunWith(RobolectricTestRunner.class)
public class DanmakuTest {
    private static final String SERIES = "7000000000000000102";
    private ContentServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Launcher.startContentServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The danmaku tick re-posts itself every frame: frames come only as the test moves the clock (16 ms apart).
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    @After
    public void tearDown() {
        activity.stopDanmaku();
        if (activity.player != null) activity.player.release();
        UiSettings.cache = null;
        server.stop();
    }

    /** The episode's comments appear in lanes as playback passes their times; the one with a blocked word does not. */
    @Test
    public void playingEpisodeShowsItsWindowOfCommentsWithoutBlockedOnes() throws Exception {
        String episodeId = (String) activity.getDownloadStore().loadDetail(SERIES, false, null).episodes.get(0);
        CaptionView layer = activity.attachDanmaku();
        assertSame(layer, activity.adapterState);
        // The player screen's place in the window (the player area shows playerView there).
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(activity.playerView, new FrameLayout.LayoutParams(-1, -1));
        // A few frames: the layer is laid out (it draws nothing without a width) before the episode starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        long[] position = {0L};
        CommentSync sync = activity.startDanmaku(SERIES, episodeId, 60000L, () -> position[0]);
        // The first windows (0-30 s and 30-60 s, up to 60 s ahead) are fetched off the main thread.
        for (int i = 0; i < 500 && !sync.done; i++) Thread.sleep(10);
        assertTrue(sync.done);
        assertEquals(12, sync.comments.size());
        // The stub lists each window (0-30 s, 30-60 s) latest first: CommentSync keeps them in time order (ItemComparator 5).
        for (int i = 0; i < 12; i++) assertEquals(i * 5000L, ((Comment) sync.comments.get(i)).timestampMs);

        // The layer shows (it was hidden, so unmeasured): its first frames at position 0 lay it out and start its clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Set<String> shown = new LinkedHashSet<>();
        int lanes = 0;
        for (; position[0] <= 40000L; position[0] += 250L) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (Object item : layer.items) {
                shown.add(((ActiveCue) item).text);
                lanes = Math.max(lanes, ((ActiveCue) item).track + 1);
            }
        }
        // Comments at 0, 5, ..., 35 s; the one at 35 s asks to 加群 (a default blocked word); 40 s is not reached yet.
        assertEquals(shown.toString(), 7, shown.size());
        assertTrue(shown.contains("第1条弹幕") && shown.contains("第7条弹幕"));
        assertFalse(shown.contains("加群领全集") || shown.contains("第9条弹幕"));
        // Each cue crosses in 9 s, so up to two run at once: in lanes, at most the default three.
        assertTrue(lanes >= 1 && lanes <= 3);

        // Danmaku off: the layer stops and hides.
        activity.toggleDanmakuForAll();
        assertEquals(null, layer.loader);
        assertTrue(layer.items.isEmpty());
        assertEquals(android.view.View.GONE, layer.getVisibility());
    }

    /** Failed windows back off 30 s each; the third failure stops the sync for good. */
    @Test
    public void threeFailedWindowsStopTheSync() throws Exception {
        // The stub holds no comments for an episode it does not know and answers 404.
        CommentSync sync = activity.startDanmaku(SERIES, "999", 60000L, () -> 0L);
        DeferredCall fetch = new DeferredCall(activity, sync, 0L, 0);
        // The first try may be the one startDanmaku handed to the executor.
        for (int i = 0; i < 500 && sync.failures == 0; i++) {
            fetch.run();
            if (sync.failures == 0) Thread.sleep(10);
        }
        assertEquals(1, sync.failures);
        assertTrue(sync.retryAt - System.currentTimeMillis() > 25000L);
        fetch.run();
        assertEquals(1, sync.failures);
        sync.retryAt = 0L;
        fetch.run();
        sync.retryAt = 0L;
        fetch.run();
        assertEquals(3, sync.failures);
        assertTrue(sync.done);
        sync.retryAt = 0L;
        fetch.run();
        assertEquals(3, sync.failures);
        assertTrue(sync.comments.isEmpty());
    }
}
