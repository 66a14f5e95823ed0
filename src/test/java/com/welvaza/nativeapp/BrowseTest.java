package com.welvaza.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ui.UiSettings;
import stubs.ContentServer;

/** Browse from the app's start on the stub content server (TV layout: television qualifier; phone: touchscreen). */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    private ContentServer server;
    private MainActivity activity;
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = Launcher.startContentServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launcher.runLooper(300);
    }

    @After
    public void tearDown() {
        UiSettings.cache = null;
        server.stop();
    }

    /** Runs the main looper until the screen's load is done (at most 10 s), so no test depends on the network's speed. */
    private void settle(java.util.function.BooleanSupplier loading) throws Exception {
        Launcher.runLooper(100);
        for (int i = 0; i < 100 && loading.getAsBoolean(); i++) Launcher.runLooper(100);
        Launcher.runLooper(50);
    }

    private List<String> rankRows() {
        List<String> rows = new ArrayList<>();
        for (String text : Launcher.visibleTexts(activity.getWindow().getDecorView())) {
            if (text.startsWith("第 ")) rows.add(text);
        }
        return rows;
    }

    /** A tab strip laid out at a new width brings its selected tab back into view (LayoutChangeDispatcher 2). */
    @Test
    public void tabStripScrollsToItsTabAgainOnAWidthChange() {
        app.ui.TabScrollView tabs = new app.ui.TabScrollView(activity, key -> { });
        List<kotlin.Pair<String, String>> entries = new ArrayList<>();
        for (int i = 0; i < 30; i++) entries.add(new kotlin.Pair<>("k" + i, "分类 " + i));
        tabs.setTabs(entries, "k29");
        for (int width : new int[] {100, 150}) {
            tabs.scrollTo(0, 0);
            tabs.measure(android.view.View.MeasureSpec.makeMeasureSpec(width, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(100, android.view.View.MeasureSpec.EXACTLY));
            tabs.layout(0, 0, width, 100);
            tabs.getViewTreeObserver().dispatchOnPreDraw();
            assertTrue("width " + width, tabs.getScrollX() > 0);
        }
    }

    /** 排行榜 is the catalog grid (ListUpdateCallback): the board in rank order with rank badges, paging on by itself; OK opens a series. */
    @Test
    @Config(qualifiers = "television")
    public void rankingBoardListsSeriesInRankOrder() throws Exception {
        activity.selectTab(2);
        settle(() -> activity.rankLoading || activity.isFullscreen);
        for (int i = 0; i < 5 && activity.hasMore; i++) settle(() -> activity.isFullscreen);
        assertEquals(java.util.Arrays.asList("第 1 名", "第 2 名", "第 3 名", "第 4 名"), rankRows());
        List<String> titles = java.util.Arrays.asList("修仙归来当奶爸", "都市修仙传", "甜宠小娇妻", "霸总的逆袭");
        assertEquals(titles, shownTitles(titles));
        activity.firstCard.performClick();
        settle(() -> false);
        assertEquals("detail", activity.currentScreen);
    }

    /** Failure: a board's failed reload keeps the board shown (LoadErrorHandler); a board never shown gets its failure with a retry. */
    @Test
    @Config(qualifiers = "television")
    public void failedBoardReloadKeepsTheShownList() throws Exception {
        activity.selectTab(2);
        settle(() -> activity.rankLoading || activity.isFullscreen);
        server.stop();
        find(activity.getWindow().getDecorView(), "刷新").performClick();
        settle(() -> activity.rankLoading);
        List<String> texts = Launcher.visibleTexts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("榜单更新失败 · 当前显示上次榜单"));
        assertFalse(rankRows().isEmpty());
        find(activity.getWindow().getDecorView(), "真人剧").performClick();
        settle(() -> activity.rankLoading);
        texts = Launcher.visibleTexts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("榜单加载失败") && texts.contains("重试"));
        assertTrue(rankRows().isEmpty());
    }

    /** A board reloaded over the shown one is announced (榜单已更新); its confirm shows the new heat on cards whose series stayed (ClickRouter 1). */
    @Test
    @Config(qualifiers = "television")
    public void confirmedBoardUpdateShowsTheNewHeat() throws Exception {
        activity.selectTab(2);
        settle(() -> activity.rankLoading || activity.isFullscreen);
        ContentServer.Show top = ContentServer.SHOWS.get(0);
        ContentServer.SHOWS.set(0, new ContentServer.Show(top.id, top.title, top.intro, top.genre, top.type, 990, top.releaseDate, top.online));
        try {
            find(activity.getWindow().getDecorView(), "刷新").performClick();
            settle(() -> activity.rankLoading);
            find(activity.getWindow().getDecorView(), "榜单已更新 · 按确认查看").performClick();
            settle(() -> false);
            assertEquals("第 1 名，修仙归来当奶爸，热度 990万", activity.firstCard.getContentDescription().toString());
        } finally {
            ContentServer.SHOWS.set(0, top);
        }
    }

    /**
     * The phone home's 推荐 page (BatchLoader, ActionCallback). With the content API failing it shows its error
     * line, whose click loads again; the first batch shows (hidden series left out), and its end, in view on a tall
     * screen, asks for the next batch at bannerHolder: failing, its error line's click asks again and the list grows.
     */
    @Test
    @Config(qualifiers = "h900dp")
    public void phoneRecommendationsShowAndPage() throws Exception {
        List<String> titles = java.util.Arrays.asList("修仙归来当奶爸", "都市修仙传", "甜宠小娇妻", "霸总的逆袭");
        server.failing = "/recommend";
        phone();
        activity.library.hideRecommendation("7000000000000000102");
        settle(() -> activity.homeKeyword.isEmpty());
        android.view.View error = Launcher.findText(activity.getWindow().getDecorView(), t -> t.startsWith("推荐加载失败") && t.endsWith("\n点此重试"));
        assertTrue(error != null && error.isShown());
        // The first batch stops after its first page (the second fails), so the next batch starts at bannerHolder.
        server.failing = "offset=2";
        error.performClick();
        settle(() -> !activity.homeKeyword.startsWith("更多推荐加载失败"));
        assertEquals(java.util.Arrays.asList("修仙归来当奶爸"), shownTitles(titles));
        assertTrue(org.robolectric.shadows.ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("Home content ready")));
        server.failing = null;
        find(activity.getWindow().getDecorView(), activity.homeKeyword).performClick();
        settle(() -> activity.hotLoading);
        assertEquals(java.util.Arrays.asList("修仙归来当奶爸", "甜宠小娇妻", "霸总的逆袭"), shownTitles(titles));
        assertEquals(null, activity.bannerHolder);
    }

    private List<String> shownTitles(List<String> titles) {
        List<String> shown = new ArrayList<>();
        for (String text : Launcher.visibleTexts(activity.getWindow().getDecorView())) {
            if (titles.contains(text)) shown.add(text);
        }
        return shown;
    }

    private android.view.View find(android.view.View view, String text) {
        return Launcher.findText(view, text::equals);
    }

    private void loadAllDiscovery() throws Exception {
        settle(() -> activity.discoveryLoading || activity.isFullscreen);
        while (activity.cachedCatalog != null) {
            activity.loadDiscovery(true);
            settle(() -> activity.isFullscreen);
        }
    }

    /** 找剧 lists every series of its type (真人剧 at first), and picking a genre filter narrows the results to that genre's series. */
    @Test
    @Config(qualifiers = "television")
    public void discoveryGenreFilterNarrowsResults() throws Exception {
        List<String> titles = java.util.Arrays.asList("修仙归来当奶爸", "都市修仙传", "甜宠小娇妻", "霸总的逆袭");
        activity.selectTab(1);
        loadAllDiscovery();
        assertEquals(Launcher.visibleTexts(activity.getWindow().getDecorView()).toString(), java.util.Arrays.asList("修仙归来当奶爸", "甜宠小娇妻"), shownTitles(titles));
        assertTrue(Launcher.visibleTexts(activity.getWindow().getDecorView()).contains("2 部"));
        android.view.View chip = find(activity.getWindow().getDecorView(), "修仙");
        while (!(chip.isClickable())) chip = (android.view.View) chip.getParent();
        chip.performClick();
        loadAllDiscovery();
        assertEquals("xianxia", activity.filterState.values.get("genre"));
        assertEquals(java.util.Arrays.asList("修仙归来当奶爸"), shownTitles(titles));
        assertTrue(Launcher.visibleTexts(activity.getWindow().getDecorView()).contains("修仙 · 1 部"));
        // 全部 resets the filters and 找剧 starts over (ActivityAction 20).
        chip = find(activity.getWindow().getDecorView(), "全部");
        while (!(chip.isClickable())) chip = (android.view.View) chip.getParent();
        chip.performClick();
        loadAllDiscovery();
        assertTrue(activity.filterState.values.isEmpty());
        assertEquals(java.util.Arrays.asList("修仙归来当奶爸", "甜宠小娇妻"), shownTitles(titles));
    }

    /** Another type picked in 找剧's 类型 list is asked of the content API: 漫剧 shows the comic series only. */
    @Test
    @Config(qualifiers = "television")
    public void discoveryTypePickChangesResults() throws Exception {
        List<String> titles = java.util.Arrays.asList("修仙归来当奶爸", "都市修仙传", "甜宠小娇妻", "霸总的逆袭");
        activity.selectTab(1);
        loadAllDiscovery();
        find(activity.getWindow().getDecorView(), "类型：真人剧").performClick();
        find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "漫剧").performClick();
        loadAllDiscovery();
        assertEquals(java.util.Arrays.asList("都市修仙传"), shownTitles(titles));
        assertTrue(find(activity.getWindow().getDecorView(), "类型：漫剧") != null);
    }

    /** A dimension other than genre (状态, from its list) narrows 找剧's results on the content API. */
    @Test
    @Config(qualifiers = "television")
    public void discoveryStatusFilterNarrowsResults() throws Exception {
        List<String> titles = java.util.Arrays.asList("修仙归来当奶爸", "都市修仙传", "甜宠小娇妻", "霸总的逆袭");
        activity.selectTab(1);
        loadAllDiscovery();
        find(activity.getWindow().getDecorView(), "状态：不限").performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        find(dialog.getWindow().getDecorView(), "已完结").performClick();
        loadAllDiscovery();
        assertEquals("finished", activity.filterState.values.get("creation_status"));
        assertEquals(java.util.Arrays.asList("修仙归来当奶爸", "甜宠小娇妻"), shownTitles(titles));
        assertTrue(find(activity.getWindow().getDecorView(), "状态：已完结") != null);
    }

    /** The TV catalog grid (EpisodeListAdapter) loads the next page by itself near its end (ActivityTask 14), and its footer tells the last. */
    @Test
    @Config(qualifiers = "television")
    public void catalogGridLoadsMoreAtItsEnd() throws Exception {
        activity.selectTab(1);
        settle(() -> activity.discoveryLoading || activity.isFullscreen);
        for (int i = 0; i < 5 && activity.cachedCatalog != null; i++) settle(() -> activity.isFullscreen);
        // The stub holds two 真人剧 (找剧's first type) and serves discovery one a page.
        assertEquals(null, activity.cachedCatalog);
        assertEquals(2, activity.pageIndex);
        assertEquals(2, activity.catalogAdapter.episodes.size());
        assertTrue(Launcher.visibleTexts(activity.getWindow().getDecorView()).contains("已加载全部，试试搜索"));
    }

    /** TV grid: focus on the grid itself goes on to a card (FocusRouter 2, CatalogFocusTask 1); leaving the tab drops its focus listener (AttachStateListener3 0). */
    @Test
    @Config(qualifiers = "television")
    public void catalogGridPassesItsFocusOnAndLetsGoWhenLeft() throws Exception {
        activity.selectTab(2);
        settle(() -> activity.rankLoading || activity.isFullscreen);
        androidx.recyclerview.widget.RecyclerView grid = activity.catalogList;
        grid.setDescendantFocusability(android.view.ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        assertTrue(grid.requestFocus());
        Launcher.runLooper(100);
        assertTrue(grid.getFocusedChild() != null);
        activity.selectTab(0);
        Launcher.runLooper(100);
        java.lang.reflect.Field listeners = android.view.ViewTreeObserver.class.getDeclaredField("mOnGlobalFocusListeners");
        listeners.setAccessible(true);
        assertFalse(String.valueOf(listeners.get(activity.getWindow().getDecorView().getViewTreeObserver())).contains("CatalogFocusListener"));
    }

    /** Failure: with the content API unreachable, 找剧 shows the failure and a retry where the results go. */
    @Test
    @Config(qualifiers = "television")
    public void unreachableDiscoveryShowsItsFailure() throws Exception {
        server.stop();
        activity.selectTab(1);
        settle(() -> activity.discoveryLoading);
        List<String> texts = Launcher.visibleTexts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.startsWith("加载失败：")));
        assertTrue(texts.contains("重试"));
        assertTrue(activity.results.isEmpty());
    }

    private void click(String text) throws Exception {
        android.view.View view = find(activity.getWindow().getDecorView(), text);
        view.performClick();
        settle(() -> activity.rankLoading || activity.newReleasesLoading);
    }

    /** Picks genre in the genre dialog ("选择AI 剧题材") that the AI catalog's genre button opens. */
    private void pickGenre(String button, String genre) throws Exception {
        find(activity.getWindow().getDecorView(), button).performClick();
        settle(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() == null || !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(find(dialog.getWindow().getDecorView(), "全部题材") != null);
        find(dialog.getWindow().getDecorView(), genre).performClick();
        settle(() -> activity.rankLoading);
    }

    /** The AI catalog on the ranking tab; a genre picked in its genre dialog narrows it to that genre's series. */
    @Test
    @Config(qualifiers = "television")
    public void genrePickNarrowsTheCatalog() throws Exception {
        List<String> titles = java.util.Arrays.asList("修仙归来当奶爸", "都市修仙传", "甜宠小娇妻", "霸总的逆袭");
        activity.selectTab(2);
        settle(() -> activity.rankLoading);
        click("AI 剧片库");
        assertEquals(java.util.Arrays.asList("霸总的逆袭"), shownTitles(titles));
        pickGenre("题材：全部题材", "修仙");
        assertEquals("xianxia", activity.settingsStore.id);
        assertTrue(shownTitles(titles).isEmpty());
        pickGenre("题材：修仙", "都市");
        assertEquals(java.util.Arrays.asList("霸总的逆袭"), shownTitles(titles));
    }

    /** Failure: with the content API unreachable, the genre button says the genres are unavailable. */
    @Test
    @Config(qualifiers = "television")
    public void unreachableGenresShowTheirAlert() throws Exception {
        activity.selectTab(2);
        settle(() -> activity.rankLoading);
        server.stop();
        click("AI 剧片库");
        find(activity.getWindow().getDecorView(), "题材：全部题材").performClick();
        settle(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() == null || !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog alert = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertTrue(find(alert.getWindow().getDecorView(), "题材暂不可用") != null);
        assertTrue(find(alert.getWindow().getDecorView(), "全部题材") == null);
    }

    private void phone() throws Exception {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_TOUCHSCREEN, true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Launcher.runLooper(300);
        assertFalse(activity.tvLayout);
    }

    /** The end of a recommendations load that comes in while the app is paused is parked (DispatchTask2 4) and applied at resume. */
    @Test
    public void recommendationsEndingWhilePausedApplyAtResume() throws Exception {
        phone();
        settle(() -> activity.hotLoading);
        controller.pause();
        activity.loadHomePage(false);
        settle(() -> activity.activeJob == null);
        assertTrue(activity.hotLoading);
        controller.resume();
        Launcher.runLooper(100);
        assertFalse(activity.hotLoading);
    }

    /** Phone 排行榜 from the home's button (PageViewFactory 0): the board's series in rank order, the rest as its end shows. */
    @Test
    public void phoneRankingPageOpensFromHomeAndPages() throws Exception {
        phone();
        List<String> titles = java.util.Arrays.asList("修仙归来当奶爸", "都市修仙传", "甜宠小娇妻", "霸总的逆袭");
        click("排行榜");
        for (int i = 0; i < 4 && shownTitles(titles).size() < 4; i++) settle(() -> activity.rankLoaded);
        assertEquals(titles, shownTitles(titles));
        assertTrue(Launcher.visibleTexts(activity.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("热播榜", "新剧榜")));
    }

    /** A scroll under the phone 排行榜 pager (ScrollPositionListener) keeps the page's position for its redraw. */
    @Test
    @Config(qualifiers = "w320dp-h360dp")
    public void phoneRankingScrollKeepsItsPosition() throws Exception {
        phone();
        click("排行榜");
        settle(() -> activity.rankLoaded);
        app.ui.PagerHost host = activity.rankPager;
        app.ui.PagerHost.currentPageOf(host).owner.getRecyclerView().scrollBy(0, 150);
        activity.pageCache.remove("rank");
        // The frame's draw tells the tree of the scroll (Robolectric draws no frame).
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(host.getViewTreeObserver(), "dispatchOnScrollChanged");
        assertTrue(host.getPosition() > 0);
        assertEquals(Integer.valueOf(host.getPosition()), activity.pageCache.get("rank"));
    }

    /** Boards changed while the pager is dragged wait until it rests: then PageChangeDispatcher posts the refresh that shows them. */
    @Test
    public void phoneBoardsChangedMidDragShowOnceThePagerRests() throws Exception {
        phone();
        click("排行榜");
        settle(() -> activity.rankLoaded);
        app.ui.PagerHost host = activity.rankPager;
        host.getPager().beginFakeDrag();
        activity.baseKey = "none";
        host.setPages();
        assertTrue(host.getPageKeys().size() > 1);
        host.getPager().endFakeDrag();
        Launcher.runLooper(500);
        assertEquals(java.util.List.of(activity.audioTrack), host.getPageKeys());
    }

    /** The phone new-release page (from the home's 新剧) shows the stub's days as tabs and a day's series; another day (DispatchFunction 7) loads its own and is kept. */
    @Test
    public void newReleaseTabsShowDaysAndTheirSeries() throws Exception {
        phone();
        List<String> titles = java.util.Arrays.asList("修仙归来当奶爸", "都市修仙传", "甜宠小娇妻", "霸总的逆袭");
        click("新剧");
        List<String> texts = Launcher.visibleTexts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("3月1日", "3月2日", "3月3日", "12月31日")));
        assertEquals(java.util.Arrays.asList("修仙归来当奶爸"), shownTitles(titles));
        click("3月3日");
        assertEquals("20240303", activity.clipboardText);
        assertEquals("20240303", UiSettings.getString("newReleaseDay", ""));
        assertEquals(java.util.Arrays.asList("甜宠小娇妻"), shownTitles(titles));
    }

    /** Phone home with the content API down: the 漫剧 feed page shows its failure with a retry, which asks for the feed once the API is back. */
    @Test
    public void phoneFeedFailureOffersRetry() throws Exception {
        server.stop();
        phone();
        find(activity.getWindow().getDecorView(), "漫剧").performClick();
        settle(() -> activity.feedLoading);
        android.view.View retry = find(app.ui.PagerHost.currentPageOf(activity.phoneHome).owner, "加载失败，点此重试");
        assertTrue(retry != null && retry.isShown());
        server = ContentServer.start();
        UiSettings.cache.put("apiBaseUrl", server.baseUrl());
        retry.performClick();
        settle(() -> activity.feedLoading);
        assertFalse(activity.feedItems.isEmpty());
        assertEquals(1, server.requests.stream().filter(r -> r.startsWith("POST /feed/category")).count());
        assertFalse(retry.isShown());
    }

    /** Failure: an unreachable content API shows the new-release error line with its retry. */
    @Test
    public void unreachableNewReleasesShowTheErrorLine() throws Exception {
        phone();
        server.stop();
        activity.switchPhoneTab("new");
        settle(() -> activity.newReleasesLoading);
        String error = null;
        for (String text : Launcher.visibleTexts(activity.getWindow().getDecorView())) if (text.startsWith("新剧加载失败")) error = text;
        assertTrue(String.valueOf(error), error != null && error.endsWith("\n点此重试"));
    }

    /** Twelve more 真人剧 in the stub (16 shows), so that the TV boards page; the test removes them in finally. */
    private static void addShows() {
        for (int i = 0; i < 12; i++) ContentServer.SHOWS.add(new ContentServer.Show(String.valueOf(7000000000000000201L + i), "剧 " + i, "", "urban", "real", 500 - i, "20240301", true));
    }

    /** The TV board's first page, then its later pages as the grid is scrolled to its end, until it has no more. */
    private void pageBoardToItsEnd() throws Exception {
        settle(() -> activity.rankLoading || activity.isFullscreen);
        for (int i = 0; i < 10 && activity.hasMore; i++) {
            activity.catalogList.scrollToPosition(activity.catalogList.getAdapter().getItemCount() - 1);
            settle(() -> activity.isFullscreen);
        }
    }

    /** Back from a series opened far down a board, the board and its source line are shown again, scrolled back to its card, which has focus (ScrollRestoreListener2). */
    @Test
    @Config(qualifiers = "television")
    public void boardKeepsTheOpenedCardOnReturn() throws Exception {
        addShows();
        try {
            activity.selectTab(2);
            pageBoardToItsEnd();
            androidx.recyclerview.widget.RecyclerView grid = activity.catalogList;
            grid.scrollToPosition(13);
            Launcher.runLooper(100);
            android.view.View card = grid.findViewHolderForAdapterPosition(13).itemView;
            card.requestFocus();
            String source = activity.qualityView.getText().toString();
            card.performClick();
            settle(() -> false);
            assertEquals("detail", activity.currentScreen);
            activity.onBackPressed();
            settle(() -> false);
            android.view.View focused = activity.getWindow().getDecorView().findFocus();
            assertEquals(13, activity.catalogList.getChildAdapterPosition(focused));
            assertEquals(source, activity.qualityView.getText().toString());
        } finally {
            ContentServer.SHOWS.subList(4, ContentServer.SHOWS.size()).clear();
        }
    }

    /**
     * A board picked after another starts at its first page and pages to its end, asking its later pages of its own board
     * (ListUpdateCallback tab 2, ActivityTask 14); the board shown picked again pages on from where it stood.
     */
    @Test
    @Config(qualifiers = "television")
    public void pickedBoardPagesFromItsFirstPage() throws Exception {
        addShows();
        try {
            activity.selectTab(2);
            for (String board : new String[] {"漫剧", "真人剧"}) {
                settle(() -> activity.rankLoading || activity.isFullscreen);
                int shown = activity.results.size();
                server.requests.clear();
                find(activity.getWindow().getDecorView(), board).performClick();
                pageBoardToItsEnd();
                assertEquals(16, activity.results.size());
                String own = board.equals("漫剧") ? "content_id=comic&board_id=comic_series_hot_play" : "content_id=real&board_id=human_hot_play";
                List<String> later = server.requests.stream().filter(r -> r.contains("board_id=")).collect(java.util.stream.Collectors.toList());
                assertTrue(later.toString(), later.stream().allMatch(r -> r.contains(own)));
                assertEquals(later.toString(), board.equals("漫剧") ? (16 - shown) / 2 : 7, later.size());
            }
        } finally {
            ContentServer.SHOWS.subList(4, ContentServer.SHOWS.size()).clear();
        }
    }

    /** A phone ranking page is kept once the player buffers (scheduleDiskCache); started again with the board's API failing, the page shows from the disk. */
    @Test
    public void keptRankingPageShowsWhileTheServerFails() throws Exception {
        phone();
        List<String> titles = java.util.Arrays.asList("修仙归来当奶爸", "都市修仙传");
        click("排行榜");
        settle(() -> activity.rankLoaded);
        for (String text : new String[] {titles.get(0), "开始观看"}) {
            android.view.View row = find(activity.getWindow().getDecorView(), text);
            while (!row.hasOnClickListeners()) row = (android.view.View) row.getParent();
            row.performClick();
            settle(() -> false);
        }
        Launcher.waitFor("the page kept", () -> activity.library.getHomePrefs().contains("phone-ranks-v1-comic|comic_series_hot_play"));
        activity.onBackPressed();
        activity.onBackPressed();
        settle(() -> false);
        controller.pause().stop().destroy();
        server.failing = "/rank/list";
        phone();
        click("排行榜");
        settle(() -> activity.rankLoaded);
        assertEquals(titles, shownTitles(titles));
        // The disk read coming after the failure: the kept page drawn then keeps the failure's line, whose tap asks again.
        kotlin.jvm.internal.Ref.ObjectRef<Object> content = new kotlin.jvm.internal.Ref.ObjectRef<>();
        kotlin.jvm.internal.Ref.ObjectRef<Object> board = new kotlin.jvm.internal.Ref.ObjectRef<>();
        content.element = activity.baseKey;
        board.element = activity.audioTrack;
        new app.ui.DelayedRefreshTask(activity, null, activity.library.loadRankPage(activity.baseKey, activity.audioTrack).page, activity.requestId,
                content, board, true, null, MainActivity.buildCompositeKey(3, activity, null)).run();
        settle(() -> false);
        android.view.View row = find(activity.getWindow().getDecorView(), titles.get(0));
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (android.view.View) row.getParent();
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) row.getParent();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1); // the line stands under the page
        settle(() -> false);
        android.view.View line = Launcher.findText(activity.getWindow().getDecorView(), t -> t.startsWith("榜单加载失败"));
        server.failing = null;
        server.requests.clear();
        line.performClick();
        settle(() -> activity.rankLoaded);
        assertTrue(server.requests.toString(), server.requests.stream().anyMatch(r -> r.contains("/rank/list")));
        assertNull(Launcher.findText(activity.getWindow().getDecorView(), t -> t.startsWith("榜单加载失败")));
    }
}
