package com.welvaza.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.playback.ReleaseInfo;
import app.playback.Series;
import app.ui.LibraryRepository;
import app.ui.UiSettings;
import stubs.ContentServer;

/** The library from the app's start on the stub content server: favorites, the favorites check, edit mode. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class LibraryFlowTest {
    private static final String ID = "7000000000000000101";
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = Launcher.startContentServer();
    }

    @After
    public void tearDown() {
        ContentServer.SHOWS.get(0).vids.remove("7100000000000000199");
        UiSettings.cache = null;
        server.stop();
    }

    private static MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launcher.runLooper(500);
        return activity;
    }

    /** Lets the main looper and its clock run until done holds (at most 20 s of looper time). */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static void awaitCheck(MainActivity activity) throws InterruptedException {
        await(() -> !activity.favoriteMonitor.checking);
    }

    private static Series series(String id, String title) {
        return new Series(id, title, "", "", "", "", (ReleaseInfo) null);
    }

    /** Clicks the view on screen that shows text (a button of the current tab). */
    static void click(MainActivity activity, String text) {
        android.view.View view = find(activity.getWindow().getDecorView(), text);
        assertTrue(text, view != null);
        view.performClick();
    }

    private static android.view.View find(android.view.View view, String text) {
        return Launcher.findText(view, text::equals);
    }

    /** Clicks the entry or button that shows text in the dialog on top. */
    static void choose(String text) throws InterruptedException {
        android.view.View view = find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertTrue(text, view != null);
        while (!view.isClickable()) view = (android.view.View) view.getParent();
        view.performClick();
        Launcher.runLooper(100);
    }

    /** The first check of a favorite sets its baseline; once the series gains an episode the check counts it. */
    @Test
    public void favoriteCheckCountsASeriesThatGainedAnEpisode() throws Exception {
        MainActivity activity = start();
        LibraryRepository library = activity.library;
        library.toggleFavorite(series(ID, "修仙归来当奶爸"));
        await(() -> !activity.favoriteMonitor.checking);
        activity.selectTab(3);
        Launcher.runLooper(200);
        click(activity, "检查更新");
        assertTrue(activity.favoriteMonitor.checking);
        awaitCheck(activity);
        assertEquals(0, library.getStats().count);
        assertEquals("收藏暂无更新", activity.favoriteMonitor.text);

        ContentServer.SHOWS.get(0).vids.add("7100000000000000199");
        click(activity, "检查更新");
        awaitCheck(activity);
        assertEquals(1, library.getStats().count);
        assertEquals("收藏更新 1 部", activity.favoriteMonitor.text);
        assertTrue(library.getLabel(ID), library.getLabel(ID).startsWith("更新 1 集"));
    }

    /**
     * Automatic: at the start ActivityAction 18 checks the favorites when a check is due; a favorite last
     * checked (at 3 episodes) seven hours ago whose stub series has gained an episode is counted.
     */
    @Test
    public void dueFavoritesAreCheckedAfterTheStart() throws Exception {
        MainActivity first = start();
        first.library.toggleFavorite(series(ID, "修仙归来当奶爸"));
        LibraryRepository.updateEpisodes(first.library, ID, 3, System.currentTimeMillis() - 7 * 3600_000L, null, 8);
        first.library.close();
        ContentServer.SHOWS.get(0).vids.add("7100000000000000199");
        MainActivity activity = start();
        await(() -> activity.library.getFavoriteUpdate(ID).total == 4 && !activity.favoriteMonitor.checking);
        assertEquals(1, activity.library.getStats().count);
        assertEquals("收藏更新 1 部", activity.favoriteMonitor.text);
    }

    /** Automatic: back in the app (onResume -> ActivityTask 12) a due favorite is checked on the catalog. */
    @Test
    public void dueFavoritesAreCheckedWhenTheAppComesBack() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Launcher.runLooper(500);
        MainActivity activity = controller.get();
        activity.library.toggleFavorite(series(ID, "修仙归来当奶爸"));
        LibraryRepository.updateEpisodes(activity.library, ID, 3, System.currentTimeMillis() - 7 * 3600_000L, null, 8);
        ContentServer.SHOWS.get(0).vids.add("7100000000000000199");
        activity.selectTab(0);
        Launcher.runLooper(300);
        controller.pause().resume();
        await(() -> activity.library.getFavoriteUpdate(ID).total == 4 && !activity.favoriteMonitor.checking);
        assertEquals(1, activity.library.getStats().count);
        // The TV home's refresh button offers the updated favorites (MainActivityTask 19).
        assertEquals("收藏更新 1 部", activity.currentPlayer.getRefresh().getText().toString());
    }

    /** The phone detail page left open comes back at the next start (PhoneSessionStore), taken once. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void phoneSessionBringsBackTheSeriesLeftOpen() throws Exception {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_TOUCHSCREEN, true);
        org.robolectric.android.controller.ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        Launcher.runLooper(500);
        MainActivity.onSeriesClicked(first.get(), series(ID, "修仙归来当奶爸"));
        await(() -> first.get().currentItem != null);
        first.pause();
        MainActivity activity = start();
        await(() -> activity.currentItem != null);
        assertFalse(activity.tvLayout);
        assertEquals("detail", activity.currentScreen);
        assertEquals(ID, activity.currentItem.series.id);
        assertEquals(null, activity.currentItem2);
    }

    /** Edit mode: the ticked favorites are removed, the others and the history stay. */
    @Test
    public void removingTickedFavoritesKeepsTheOthers() throws Exception {
        MainActivity activity = start();
        LibraryRepository library = activity.library;
        Series kept = series("7000000000000000102", "都市修仙传");
        Series removed = series(ID, "修仙归来当奶爸");
        library.toggleFavorite(kept);
        library.toggleFavorite(removed);
        activity.selectTab(3);
        Launcher.runLooper(200);
        click(activity, "编辑");
        activity.getWindow().getDecorView().findViewWithTag(ID).performClick();
        click(activity, "取消收藏（1）");
        choose("确认");
        assertFalse(library.isFavorite(ID));
        assertTrue(library.isFavorite(kept.id));
        assertFalse(activity.fullscreen);
        assertTrue(activity.selectedIds.isEmpty());
    }

    /** Edit mode: 全选 ticks every favorite (MainActionTask 4), a second 全选 none. */
    @Test
    public void selectAllTicksEveryFavoriteThenNone() throws Exception {
        MainActivity activity = start();
        activity.library.toggleFavorite(series("7000000000000000102", "都市修仙传"));
        activity.library.toggleFavorite(series(ID, "修仙归来当奶爸"));
        activity.selectTab(3);
        Launcher.runLooper(200);
        click(activity, "编辑");
        click(activity, "全选");
        assertEquals(2, activity.selectedIds.size());
        assertTrue(Launcher.visibleTexts(activity.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("取消收藏（2）", "☑ 都市修仙传")));
        click(activity, "全选");
        assertTrue(activity.selectedIds.isEmpty());
    }

    /** The TV home's 收藏 / 更多 opens the item menu: 收藏 (with its toast), 稍后看, hiding, and a new group. */
    @Test
    public void homeActionsOpenTheItemMenuWhoseChoicesAct() throws Exception {
        MainActivity activity = start();
        await(() -> activity.currentPlayer != null && activity.currentPlayer.currentItem() != null);
        LibraryRepository library = activity.library;
        click(activity, "收藏 / 更多");
        String id = activity.lastHomeSeries.id;
        choose("收藏");
        assertTrue(library.isFavorite(id));
        assertEquals("已收藏", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        click(activity, "收藏 / 更多");
        choose("加入稍后看");
        assertEquals(id, library.getSnapshot().episodes.get(0).id);
        click(activity, "收藏 / 更多");
        choose("收藏分组");
        choose("＋ 新建分组…");
        android.view.ViewGroup form = (android.view.ViewGroup) org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((android.widget.EditText) form.findFocus()).setText("周末");
        choose("创建");
        assertEquals("周末", library.getGroup(id));
        // The group choice opens the series' detail (ActionCallback 0); back on the home, the card hides it.
        activity.getOnBackPressedDispatcher().onBackPressed();
        click(activity, "收藏 / 更多");
        choose("隐藏推荐");
        assertTrue(library.isHidden(id));
    }

    /** 管理记录 picks a record whose menu deletes it (confirmed); 清空记录 (confirmed) clears the rest. */
    @Test
    public void historyRecordsAreManagedAndCleared() throws Exception {
        MainActivity activity = start();
        LibraryRepository library = activity.library;
        String other = "7000000000000000102";
        library.applyProgress(new app.playback.LibraryProgress(series(ID, "修仙归来当奶爸"), "7100000000000000102", 1, 5000L, 90000L, false, 2000L));
        library.applyProgress(new app.playback.LibraryProgress(series(other, "都市修仙传"), "7100000000000001021", 0, 5000L, 90000L, false, 1000L));
        activity.selectTab(4);
        Launcher.runLooper(200);
        click(activity, "管理记录");
        choose("修仙归来当奶爸");
        choose("删除观看记录");
        choose("确认");
        assertEquals(null, library.getProgress(ID));
        assertTrue(library.getProgress(other) != null);
        click(activity, "清空记录");
        choose("确认");
        assertTrue(library.loadSnapshot().items.isEmpty());
    }

    /** 随机荐剧 on the history tab fills the pool from the catalog (SavePoolTask) and shows its picks as cards (ActivityAction 8, 23, CardListAdapter) in a CatalogDialog; a card opens its series. */
    @Test
    public void randomPicksShowSeriesFromTheCatalog() throws Exception {
        MainActivity activity = start();
        activity.selectTab(4);
        Launcher.runLooper(200);
        click(activity, "随机荐剧");
        await(() -> !activity.getHistoryStore().recent(12).isEmpty() && !activity.isPaused);
        Launcher.runLooper(100);
        android.app.Dialog picks = activity.dialog;
        android.widget.TextView title = Launcher.findText(picks.getWindow().getDecorView(),
                t -> activity.getHistoryStore().items.stream().anyMatch(it -> ((Series) it).title.equals(t)));
        ((android.view.View) title.getParent()).performClick();
        await(() -> activity.currentItem != null);
        // The card's dismiss went through the CatalogDialog (setDialog(null)).
        assertFalse(picks.isShowing());
        assertEquals(null, activity.dialog);
        assertEquals(title.getText().toString(), activity.currentItem.series.title);
    }

    /** Back on the first tab asks first; its 随机荐剧 shows the picks and the app stays (DialogAction 1). */
    @Test
    public void exitPromptOffersRandomPicks() throws Exception {
        MainActivity activity = start();
        activity.getOnBackPressedDispatcher().onBackPressed();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_NEUTRAL).performClick();
        await(() -> !activity.getHistoryStore().recent(12).isEmpty() && !activity.isPaused);
        Launcher.runLooper(100);
        assertTrue(Launcher.findText(activity.dialog.getWindow().getDecorView(),
                t -> activity.getHistoryStore().items.stream().anyMatch(it -> ((Series) it).title.equals(t))) != null);
        assertFalse(activity.isFinishing());
    }

    /** Phone 我的: 最近观看's 清空 asks, then 删除 deletes every watch record (ActionClickListener default, ActionTask 26). */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void phoneRecentClearDeletesTheHistory() throws Exception {
        MainActivity activity = start();
        activity.library.recordProgress(new app.playback.LibraryProgress(series(ID, "修仙归来当奶爸"), "e1", 0, 1000L, 10000L, false, System.currentTimeMillis()));
        activity.switchPhoneTab("mine");
        Launcher.runLooper(300);
        click(activity, "清空");
        choose("删除");
        assertTrue(activity.library.loadSnapshot().items.isEmpty());
        assertTrue(Launcher.findText(activity.getWindow().getDecorView(), "修仙归来当奶爸"::equals) == null);
    }

    /** The TV detail's 收藏 toggles the favorite (EpisodeActionHandler 0) and 选集 opens the episode number pad (1). */
    @Test
    public void detailFavoriteAndNumberPad() throws Exception {
        MainActivity activity = start();
        MainActivity.onSeriesClicked(activity, series(ID, "修仙归来当奶爸"));
        await(() -> activity.currentItem != null && !activity.currentItem.episodes.isEmpty());
        Launcher.runLooper(200);
        click(activity, "收藏");
        assertTrue(activity.library.isFavorite(ID));
        assertTrue(find(activity.getWindow().getDecorView(), "已收藏") != null);
        click(activity, "选集");
        choose("3");
        choose("定位");
        assertEquals(2, activity.currentIndex);
    }

    /** The favorites' sort chip 按最近观看 (ActionTask2 0) orders them by the last watch (RecordComparator). */
    @Test
    public void favoritesSortByTheLastWatch() throws Exception {
        MainActivity activity = start();
        LibraryRepository library = activity.library;
        String other = "7000000000000000102";
        library.toggleFavorite(series(ID, "修仙归来当奶爸"));
        library.toggleFavorite(series(other, "都市修仙传"));
        library.applyProgress(new app.playback.LibraryProgress(series(ID, "修仙归来当奶爸"), "7100000000000000102", 1, 5000L, 90000L, false, 2000L));
        activity.selectTab(3);
        Launcher.runLooper(200);
        click(activity, "按最近观看");
        android.view.View first = activity.getWindow().getDecorView().findViewWithTag(ID);
        android.view.ViewGroup list = (android.view.ViewGroup) first.getParent();
        assertTrue(list.indexOfChild(first) < list.indexOfChild(list.findViewWithTag(other)));
        assertEquals("watched", LibraryRepository.defaultSort());
    }

    /** Phone: a home card's long press opens the item menu (not the favorites' own menu); its 收藏 adds the series. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void phoneCardLongPressOpensTheItemMenu() throws Exception {
        touchscreen();
        MainActivity activity = start();
        await(() -> !activity.banners.isEmpty() && find(activity.getWindow().getDecorView(), activity.banners.get(0).title) != null);
        Series first = activity.banners.get(0);
        android.view.View card = find(activity.getWindow().getDecorView(), first.title);
        while (!(card instanceof app.ui.PosterCard)) card = (android.view.View) card.getParent();
        card.performLongClick();
        choose("收藏");
        assertTrue(activity.library.isFavorite(first.id));
        assertEquals("已收藏", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    private static void touchscreen() {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_TOUCHSCREEN, true);
    }

    /** Phone: the detail's 收藏 toggles the favorite, and its label follows (FavoriteClickListener). */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void phoneDetailFavoriteButtonFollowsTheToggle() throws Exception {
        touchscreen();
        MainActivity activity = start();
        MainActivity.onSeriesClicked(activity, series(ID, "修仙归来当奶爸"));
        await(() -> activity.currentItem != null && !activity.currentItem.episodes.isEmpty());
        Launcher.runLooper(200);
        android.widget.TextView label = (android.widget.TextView) find(activity.getWindow().getDecorView(), "收藏");
        ((android.view.View) label.getParent()).performClick();
        assertTrue(activity.library.isFavorite(ID));
        assertEquals("已收藏", label.getText().toString());
    }

    /** The favorites tab's 稍后看 lists the later list's series by title; a row closes the list and opens its series. */
    @Test
    public void laterListOpensItsSeries() throws Exception {
        MainActivity activity = start();
        activity.library.getSnapshot().episodes = java.util.Collections.singletonList(series(ID, "修仙归来当奶爸"));
        activity.library.saveList("later");
        activity.selectTab(3);
        Launcher.runLooper(200);
        click(activity, "稍后看");
        android.app.Dialog list = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        choose("修仙归来当奶爸");
        await(() -> activity.currentItem != null);
        assertFalse(list.isShowing());
        assertEquals(ID, activity.currentItem.series.id);
    }
}
