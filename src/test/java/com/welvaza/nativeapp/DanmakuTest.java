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
