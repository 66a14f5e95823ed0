package com.welvaza.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import java.util.function.BooleanSupplier;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.playback.FeedPage;
import app.ui.EpisodePlayerManager;
import app.ui.HomeFeedView;
import app.ui.LoadCategoryTask;
import app.ui.UiSettings;
import stubs.ContentServer;

/** The home feed from the app's start, on the stub content server (TV: television qualifier). */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    private ContentServer server;
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Launcher.startContentServer();
        Launcher.registerStandInDecoder();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // The preview player ends with the activity (its thread and buffers are let go).
        controller.pause().stop().destroy();
        UiSettings.cache = null;
        server.stop();
    }

    /**
     * Runs the main looper (and the preview player's thread once it exists) 10 ms of clock at a time until done;
     * the loader threads read the stub over real sockets meanwhile. At most 30 s.
     */
    private void runUntil(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            EpisodePlayerManager manager = activity.playerController;
            if (manager != null && manager.player != null) Shadows.shadowOf(manager.player.getPlaybackLooper()).idle();
            if (activity.player != null) Shadows.shadowOf(activity.player.getPlaybackLooper()).idle();
            ShadowLooper.idleMainLooper();
            if (!done.getAsBoolean()) Thread.sleep(5);
        }
        EpisodePlayerManager manager = activity.playerController;
        assertTrue(what + (manager == null ? "" : ": pooled " + manager.getPreloads().keySet() + " loading " + manager.getPreloadingIds()
                + " failures " + manager.getPreloadFailures() + " focused " + manager.getFocusedSeriesId()
                + " player " + (manager.player == null ? null : manager.player.getPlaybackState() + "@" + manager.player.getCurrentPosition())),
                done.getAsBoolean());
    }

    private String shownTitle() {
        return activity.currentPlayer.currentItem().series.title;
    }

    /**
     * The TV home shows the stub's hot feed in the card; with five or fewer left it asks for the next page,
     * and moving right brings the next series.
     */
    @Test
    @Config(qualifiers = "television")
    public void tvHomeFeedShowsTheStubSeriesAndMovesRight() throws Exception {
        runUntil("two feed pages", () -> activity.currentPlayer != null && activity.feedPageNumber >= 2);
        HomeFeedView feed = activity.currentPlayer;
        String first = shownTitle();
        assertTrue(Launcher.visibleTexts(activity.getWindow().getDecorView()).toString().contains(first));
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("GET /feed/plan")));
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("GET /feed/continue")));
        feed.focusCard.requestFocus();
        feed.focusCard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertNotEquals(first, shownTitle());
    }

    /** 换一批 (refreshHotList: ChannelFetchTask 0 into ListUpdateCallback) asks for the feed's next batch and shows it in the card. */
    @Test
    @Config(qualifiers = "television")
    public void refreshBringsAnotherBatch() throws Exception {
        runUntil("two feed pages", () -> activity.currentPlayer != null && activity.feedPageNumber >= 2);
        long asked = server.requests.stream().filter(r -> r.startsWith("GET /feed/")).count();
        android.widget.TextView refresh = activity.currentPlayer.getRefresh();
        refresh.performClick();
        assertEquals("正在换一批…", refresh.getText().toString());
        runUntil("a new batch", () -> "换一批".contentEquals(refresh.getText()));
        assertTrue(server.requests.stream().filter(r -> r.startsWith("GET /feed/")).count() > asked);
        assertEquals(activity.feedItems.get(0).title, shownTitle());
    }

    /** At the end of the stub's feed the home stops asking for more (the offset no longer grows). */
    @Test
    @Config(qualifiers = "television")
    public void homeStopsAskingAtTheEndOfTheFeed() throws Exception {
        runUntil("two feed pages", () -> activity.currentPlayer != null && activity.feedPageNumber >= 2);
        Launcher.runLooper(2000);
        assertFalse(activity.feedHasMore);
        assertTrue(server.requests.stream().filter(r -> r.startsWith("GET /feed/continue")).count() <= 2);
    }

    /**
     * The home feed's loader (LoadCategoryTask, as LoadDataTask runs it): the hot feed serves a page loaded before in this
     * session without asking the stub; a refresh asks the stub again.
     */
    @Test
    public void hotFeedServesTheCachedPageUnlessRefreshed() {
        FeedPage fresh = (FeedPage) new LoadCategoryTask("hot", true, activity, 1).invoke();
        assertFalse(fresh.items.isEmpty());
        activity.feedPages.put(1, fresh);
        int asked = server.requests.size();
        assertSame(fresh, new LoadCategoryTask("hot", false, activity, 1).invoke());
        assertEquals(asked, server.requests.size());
        new LoadCategoryTask("hot", true, activity, 1).invoke();
        assertTrue(server.requests.size() > asked);
    }

    /**
     * The card's preview player gets the focused series' resume episode (its first, nothing watched yet),
     * reads its bytes from the stub and reaches READY.
     */
    @Test
    @Config(qualifiers = "television")
    public void previewPlaysTheFocusedSeriesEpisodeFromTheStub() throws Exception {
        runUntil("preview ready", () -> activity.playerController != null && activity.playerController.player != null
                && activity.playerController.player.getPlaybackState() == Player.STATE_READY);
        EpisodePlayerManager manager = activity.playerController;
        String seriesId = activity.currentPlayer.currentItem().series.id;
        assertEquals(seriesId, manager.currentEpisode.id);
        String episodeId = (String) activity.getDownloadStore().loadSeriesDetail(seriesId).episodes.get(0);
        assertEquals(episodeId, manager.player.getCurrentMediaItem().mediaId);
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("GET /v/")));
    }

    /** The OK key (ActionTask3 3): a playing preview pauses, and the next press resumes it. */
    @Test
    @Config(qualifiers = "television")
    public void okKeyPausesAndResumesThePreview() throws Exception {
        runUntil("preview playing", () -> activity.playerController != null && activity.playerController.player != null
                && activity.playerController.player.isPlaying());
        EpisodePlayerManager manager = activity.playerController;
        ExoPlayer player = manager.player;
        activity.currentPlayer.focusCard.performClick();
        assertFalse(player.getPlayWhenReady());
        assertTrue(manager.suspended);
        activity.currentPlayer.focusCard.performClick();
        assertTrue(player.getPlayWhenReady());
        assertFalse(manager.suspended);
    }

    /**
     * Back on the TV home from the player, where 第 2 集 was left at 2 s: the preview of the series plays 第 2 集 from
     * there, and the saved record stays on it.
     */
    @Test
    @Config(qualifiers = "television")
    public void previewAfterThePlayerResumesTheEpisodeLeftThere() throws Exception {
        runUntil("preview playing", () -> activity.playerController != null && activity.playerController.player != null
                && activity.playerController.player.isPlaying());
        EpisodePlayerManager manager = activity.playerController;
        String seriesId = activity.currentPlayer.currentItem().series.id;
        findText(activity.currentPlayer, "查看详情").performClick();
        runUntil("detail", () -> activity.currentItem != null && seriesId.equals(activity.currentItem.series.id));
        String second = activity.currentItem.episodes.get(1);
        activity.startEpisode(1, 2000L, true);
        runUntil("第 2 集", () -> activity.player != null && activity.player.getCurrentMediaItem() != null && activity.player.getCurrentMediaItem().mediaId.equals(second) && activity.player.getCurrentPosition() >= 2000L);
        activity.getOnBackPressedDispatcher().onBackPressed();
        runUntil("preview of 第 2 集", () -> manager.player.isPlaying() && second.equals(manager.player.getCurrentMediaItem().mediaId));
        assertTrue(manager.player.getCurrentPosition() >= 2000L);
        assertEquals(second, activity.library.getProgress(seriesId).episodeId);
    }

    /**
     * The phone home's 推荐 page shows the recommendations as a grid in its pager (PagerHost, CatalogController),
     * and a cover opens that series' detail (CoverLoader); its poster moves into the detail's cover
     * (PosterTransitionController), which shows again when the 250 ms run has ended.
     */
    @Test
    public void phoneHomeGridOpensTheDetailOfATappedSeries() throws Exception {
        runUntil("phone recommendations", () -> activity.phoneHome != null && !activity.banners.isEmpty());
        app.playback.Series first = activity.banners.get(0);
        for (int i = 0; i < 20 && findText(activity.phoneHome, first.title) == null; i++) Launcher.runLooper(50);
        android.view.View title = findText(activity.phoneHome, first.title);
        assertNotNull(Launcher.visibleTexts(activity.getWindow().getDecorView()).toString(), title);
        android.view.View card = title;
        while (!card.hasOnClickListeners()) card = (android.view.View) card.getParent();
        for (int i = 0; i < 100 && ((app.ui.PosterCard) card).getImage().getDrawable() == null; i++) Launcher.runLooper(50);
        card.performClick();
        app.ui.PosterTransitionController transition = activity.loadingTask;
        android.widget.ImageView cover = activity.detailHost.getValue().getCoverView();
        assertSame(cover, transition.currentPoster);
        assertEquals(0f, cover.getAlpha(), 0f);
        Launcher.runLooper(600);
        assertEquals("detail", activity.currentScreen);
        assertEquals(first.id, activity.selectedSeries.id);
        assertEquals(null, transition.posterState);
        assertEquals(1f, activity.detailHost.getValue().getCoverView().getAlpha(), 0f);
    }

    /** The TV home keeps the card last selected (MainActivityActions2 0, lastQuery2): drawn again, it shows that series. */
    @Test
    @Config(qualifiers = "television")
    public void homeDrawnAgainShowsTheSelectedSeries() throws Exception {
        runUntil("two feed pages", () -> activity.currentPlayer != null && activity.feedPageNumber >= 2);
        activity.currentPlayer.focusCard.requestFocus();
        activity.currentPlayer.focusCard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        String second = shownTitle();
        activity.updateTabContent();
        assertEquals(second, shownTitle());
    }

    /**
     * Phone home's 搜索 opens the search tab with the focus in its field (ActionClickListener 0, DeferredActivityTask 1);
     * hot searches that arrive afterwards leave the focus there.
     */
    @Test
    public void phoneHomeSearchButtonOpensSearchWithItsField() throws Exception {
        runUntil("phone home", () -> activity.phoneHome != null);
        findText(activity.phoneHome, "搜索").performClick();
        runUntil("search with its field focused", () -> "search".equals(activity.currentTab2)
                && activity.searchInput != null && activity.searchInput.isFocused() && activity.cachedCatalog2 != null);
        activity.retryHotSearchPhone();
        runUntil("the hot searches again", () -> !activity.catalogFlag);
        assertTrue(activity.searchInput.isFocused());
    }

    /**
     * The preload pool: while the focused series plays, the next one is preloaded (PageLoadTask,
     * ResultPostAction 9); moving right plays it from the pool, and the left series' progress is saved.
     */
    @Test
    @Config(qualifiers = "television")
    public void nextSeriesPlaysFromThePoolAndTheLeftOneKeepsItsProgress() throws Exception {
        runUntil("next series pooled", () -> activity.playerController != null && activity.feedItems.size() > 1
                && activity.playerController.player != null && activity.playerController.player.getCurrentPosition() >= 1000L
                && activity.playerController.getPreloads().containsKey(activity.feedItems.get(1).id));
        EpisodePlayerManager manager = activity.playerController;
        String left = manager.currentEpisode.id;
        activity.currentPlayer.focusCard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(activity.feedItems.get(1).id, manager.currentEpisode.id);
        assertEquals("pool", manager.getLoadSource());
        runUntil("left progress saved", () -> activity.library.getProgress(left) != null);
        assertTrue(activity.library.getProgress(left).position >= 1000L);
    }

    private static android.view.View findText(android.view.View view, String text) {
        return Launcher.findText(view, text::equals);
    }

    /** 查看详情 on a playing preview opens that series' detail page, not the player; the card's preview stops. */
    @Test
    @Config(qualifiers = "television")
    public void detailButtonOpensTheDetailPageOfThePlayingSeries() throws Exception {
        runUntil("preview playing", () -> activity.playerController != null && activity.playerController.player != null
                && activity.playerController.player.isPlaying());
        String seriesId = activity.currentPlayer.currentItem().series.id;
        findText(activity.currentPlayer, "查看详情").performClick();
        runUntil("detail page", () -> "detail".equals(activity.currentScreen) && activity.currentItem != null);
        assertEquals(seriesId, activity.currentItem.series.id);
        assertEquals(null, activity.player);
        assertFalse(activity.playerController.player.getPlayWhenReady());
    }

    /** 隐藏推荐 (收藏 / 更多) takes the series off the TV home's card and side panels, as the phone's 推荐 leaves it out. */
    @Test
    @Config(qualifiers = "television")
    public void hiddenSeriesLeavesTheHomeCard() throws Exception {
        runUntil("two feed pages", () -> activity.currentPlayer != null && activity.feedPageNumber >= 2);
        String hidden = shownTitle();
        activity.currentPlayer.actionsButton.performClick();
        LibraryFlowTest.choose("隐藏推荐");
        assertNotEquals(hidden, shownTitle());
        assertFalse(Launcher.visibleTexts(activity.currentPlayer).toString().contains(hidden));
    }

    /** With both series of the feed's first page hidden, the home started again goes on to the next page. */
    @Test
    @Config(qualifiers = "television")
    public void firstPageOfHiddenSeriesGoesOnToTheNext() throws Exception {
        runUntil("two feed pages", () -> activity.currentPlayer != null && activity.feedPageNumber >= 2);
        for (int i = 0; i < 2; i++) {
            activity.currentPlayer.actionsButton.performClick();
            LibraryFlowTest.choose("隐藏推荐");
        }
        String third = shownTitle();
        activity.library.close(); // the app's exit writes what is queued (ActivityAction 11)
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        runUntil("the next page's series", () -> activity.currentPlayer != null && activity.currentPlayer.currentItem() != null);
        assertEquals(third, shownTitle());
    }

    /** After 换一批 the card starts at the new batch's first series, wherever it stood before; the pages after it follow the batch, not the feed before it. */
    @Test
    @Config(qualifiers = "television")
    public void refreshStartsTheCardAtTheBatchsFirstSeries() throws Exception {
        for (int i = 0; i < 20; i++) ContentServer.SHOWS.add(new ContentServer.Show(String.valueOf(7000000000000000201L + i), "剧 " + i, "", "urban", "real", 500 - i, "20240301", true));
        try {
            // Started again, so every page of the feed comes from the longer list.
            controller.pause().stop().destroy();
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            activity = controller.get();
            runUntil("two feed pages", () -> activity.currentPlayer != null && activity.feedPageNumber >= 2);
            activity.currentPlayer.focusCard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            runUntil("the pages ahead of the card", () -> activity.feedItems.size() >= 7 && !activity.feedLoading);
            java.util.List<app.playback.Series> before = new java.util.ArrayList<>(activity.feedItems);
            android.widget.TextView refresh = activity.currentPlayer.getRefresh();
            refresh.requestFocus();
            refresh.performClick();
            runUntil("a new batch", () -> "换一批".contentEquals(refresh.getText()));
            assertEquals(activity.feedItems.get(0).title, shownTitle());
            runUntil("the pages after the batch", () -> activity.feedItems.size() >= 6);
            for (app.playback.Series series : before) assertFalse(series.title, activity.feedItems.stream().anyMatch(s -> s.id.equals(series.id)));
        } finally {
            ContentServer.SHOWS.subList(4, ContentServer.SHOWS.size()).clear();
        }
    }

    /** A 换一批 that fails is said (加载失败：…), and the button is given back, doing what 换一批 does. */
    @Test
    @Config(qualifiers = "television")
    public void failedRefreshIsSaid() throws Exception {
        runUntil("two feed pages", () -> activity.currentPlayer != null && activity.feedPageNumber >= 2);
        server.failing = "/feed/";
        android.widget.TextView refresh = activity.currentPlayer.getRefresh();
        refresh.performClick();
        runUntil("the failure", () -> "换一批".contentEquals(refresh.getText()));
        assertTrue(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).startsWith("加载失败："));
        // The button given back (ActivityClickListener 2) takes a fresh batch once the server is back.
        server.failing = null;
        server.requests.clear();
        activity.currentPlayer.getRefresh().performClick();
        runUntil("a new batch", () -> server.requests.stream().anyMatch(r -> r.contains("/feed/")) && !activity.feedLoading);
    }
}
