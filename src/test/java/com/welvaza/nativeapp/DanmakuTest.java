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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.playback.Comment;
import app.playback.CommentSync;
import app.ui.ActiveCue;
import app.ui.CaptionView;
import app.ui.DeferredCall;
import app.ui.PlaybackExtras;
import app.ui.UiSettings;
import stubs.ContentServer;

/** Bullet comments over the full player, from the app's start, on the stub content server. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = PlayerTest.ShadowVideoSurfaceView.class)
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

    /**
     * An episode started on the player plays its comments over it: each crosses the screen in a lane as playback passes
     * its time; the one holding a blocked word (加群, a default) does not show.
     */
    @Test
    public void playingEpisodeShowsItsCommentsWithoutBlockedOnes() throws Exception {
        Launcher.registerStandInDecoder();
        // A device has been up a while: the layer asks for windows at most once a second of its uptime.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        startFirstEpisode();
        CaptionView layer = activity.adapterState;
        CommentSync sync = layer.loader;
        Set<String> shown = new LinkedHashSet<>();
        int lanes = 0;
        // The player's and the layer's clock move 10 ms at a time, until the last comment (at 3.5 s of the 4 s episode) shows.
        for (int i = 0; i < 3000 && !shown.contains("第7条弹幕"); i++) {
            // The first window is asked for once the episode plays (its length known), off the main thread: the clock
            // waits for it, as the few ms a device's network takes would.
            if (layer.lastTimeMs > 0L && sync.comments.isEmpty()) {
                Thread.sleep(10);
                continue;
            }
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            shadowOf(activity.player.getPlaybackLooper()).idle();
            ShadowLooper.idleMainLooper();
            for (Object item : layer.items) {
                shown.add(((ActiveCue) item).text);
                lanes = Math.max(lanes, ((ActiveCue) item).track + 1);
            }
            Thread.sleep(2);
        }
        // The stub lists the comments latest first: CommentSync keeps them in time order (ItemComparator 5).
        for (int i = 0; i < 7; i++) assertEquals((i + 1) * 500L, ((Comment) sync.comments.get(i)).timestampMs);
        assertEquals(new LinkedHashSet<>(java.util.Arrays.asList("第1条弹幕", "第2条弹幕", "第3条弹幕", "第5条弹幕", "第6条弹幕", "第7条弹幕")), shown);
        // Each cue crosses in 9 s, so several run at once: in lanes, at most the default three.
        assertTrue(lanes >= 2 && lanes <= 3);

        // Danmaku off: the layer stops and hides.
        activity.toggleDanmakuForAll();
        assertEquals(null, layer.loader);
        assertTrue(layer.items.isEmpty());
        assertEquals(android.view.View.GONE, layer.getVisibility());
    }

    /** An episode started on the player brings the layer over it, asking for its comments with the series id; back stops it. */
    @Test
    public void startedEpisodeAsksForItsSeriesCommentsUntilPlaybackLeaves() throws Exception {
        String episodeId = startFirstEpisode();
        waitFor("the episode's comments", () -> server.requests.stream()
                .anyMatch(r -> r.startsWith("GET /danmaku?") && r.contains("&series_id=" + SERIES + "&vid=" + episodeId + "&")));
        assertSame(activity.playerView.getOverlayFrameLayout(), activity.adapterState.getParent());
        activity.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(null, activity.adapterState.loader);
        assertEquals(null, activity.playbackSession);
    }

    /**
     * 弹幕 on the player → 弹幕设置 → 弹幕展示行数 → 5 行: the layer takes it and the menu comes back with it; a word added and
     * saved in 弹幕屏蔽词 hides the comments holding it, and is kept for the next start.
     */
    @Test
    public void danmakuControlOpensTheFirstCommitMenus() throws Exception {
        startFirstEpisode();
        Launcher.findText(activity.playerScreen, "弹幕"::equals).performClick();
        assertTrue(Launcher.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭弹幕"::equals) != null);
        clickInLatestDialog("弹幕设置", "弹幕设置"::equals);
        clickInLatestDialog("lines row", t -> t.startsWith("弹幕展示行数"));
        clickInLatestDialog("5 lines", "5 行"::equals);
        assertEquals(5, activity.adapterState.trackLimit);
        assertTrue(Launcher.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "弹幕展示行数  ·  5 行"::equals) != null);
        clickInLatestDialog("blocked words row", t -> t.startsWith("弹幕屏蔽词"));
        android.view.View editor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        findEditText(editor).setText("剧透");
        clickIn(editor, "添加");
        clickIn(editor, "保存");
        assertTrue(new PlaybackExtras(activity).containsBlockedWord("前方剧透预警"));
        assertEquals(Boolean.TRUE, activity.adapterState.blockedFilter.invoke("前方剧透预警"));
        assertEquals(Boolean.FALSE, activity.adapterState.blockedFilter.invoke("好看"));
    }

    /** 弹幕屏蔽词 on a touch screen in portrait shows chips (ClickDispatcher 0): a tap unticks a default word, and 保存 stops blocking it. */
    @Test
    public void blockedWordChipTapUnticksItsWord() throws Exception {
        startFirstEpisode();
        shadowOf(activity.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_TOUCHSCREEN, true);
        new app.ui.DialogActionTask(activity, null, 4, 1).run(); // 弹幕设置's 弹幕屏蔽词 row
        android.view.View editor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickIn(editor, "✓  加群");
        assertTrue(Launcher.findText(editor, "    加群"::equals) != null);
        clickIn(editor, "保存");
        assertFalse(new PlaybackExtras(activity).containsBlockedWord("加群领全集"));
    }

    private String startFirstEpisode() throws Exception {
        activity.currentItem = activity.getDownloadStore().loadDetail(SERIES, false, null);
        activity.startEpisode(0, 0L, true);
        waitFor("the layer on the player", () -> activity.adapterState != null && activity.adapterState.loader != null);
        return activity.currentItem.episodes.get(0);
    }

    /** Runs the main looper 10 ms at a time (the player's start waits on its clock) until condition holds, for up to 30 s. */
    private static void waitFor(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    private static void clickInLatestDialog(String what, java.util.function.Predicate<String> text) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(what, dialog != null && dialog.isShowing());
        clickIn(dialog.getWindow().getDecorView(), text, what);
    }

    private static void clickIn(android.view.View root, String text) {
        clickIn(root, text::equals, text);
    }

    private static void clickIn(android.view.View root, java.util.function.Predicate<String> text, String what) {
        android.view.View row = Launcher.findText(root, text);
        assertTrue(what + " not in " + Launcher.visibleTexts(root), row != null);
        while (!row.hasOnClickListeners() && row.getParent() instanceof android.view.View) row = (android.view.View) row.getParent();
        row.performClick();
        for (int i = 0; i < 50; i++) ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private static android.widget.EditText findEditText(android.view.View view) {
        if (view instanceof android.widget.EditText) return (android.widget.EditText) view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.widget.EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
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
