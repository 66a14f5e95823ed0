package com.welvaza.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.playback.ItemType;
import app.playback.RecentSearch;
import app.playback.Series;
import app.ui.RetainedPhoneCatalog;
import app.ui.UiSettings;
import stubs.ContentServer;

/** Search from the app's start on the stub content server, through the phone 搜索 tab: suggestions, results with paging, history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private ContentServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Launcher.startContentServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.libraryLoaded);
        if (!activity.tvLayout) activity.switchPhoneTab("search");
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        UiSettings.cache = null;
        server.stop();
    }

    /** Runs the main looper until cond holds (the work itself runs on the app's executor). */
    private static void waitFor(java.util.function.BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            // The clock moves on too: typing waits 300 ms before it looks up suggestions.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", cond.getAsBoolean());
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (Series s : activity.results) ids.add(s.id);
        return ids;
    }

    private int searchRequests() {
        int n = 0;
        for (String r : server.requests) if (r.startsWith("GET /search")) n++;
        return n;
    }

    private void collect(View view, List<TextView> out) {
        if (view instanceof TextView && view.isShown()) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** The texts shown on the screen, the search field's own text left out. */
    private List<String> texts() {
        List<TextView> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        List<String> out = new ArrayList<>();
        for (TextView v : views) if (!(v instanceof EditText)) out.add(v.getText().toString());
        return out;
    }

    private TextView view(String text) {
        List<TextView> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        for (TextView v : views) if (v.getText().toString().equals(text)) return v;
        throw new AssertionError("no " + text + " in " + texts());
    }

    /** Types into the 搜索 tab's field and presses the keyboard's search key. */
    private EditText submit(String query) {
        EditText input = activity.searchInput;
        input.setText(query);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return input;
    }

    /** Typing part of a title shows it as a suggestion row (SearchTextWatcher, DelayedSearchRunnable, SearchSuggestionUpdater). */
    @Test
    public void typingShowsServerSuggestions() throws Exception {
        activity.searchInput.setText("奶爸");
        waitFor(() -> suggestion("修仙归来当奶爸") != null);
    }

    /** A shown row with this text that runs something when tapped (the hot-search cards' titles do not). */
    private TextView suggestion(String text) {
        List<TextView> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        for (TextView v : views) if (v.getText().toString().equals(text) && v.hasOnClickListeners()) return v;
        return null;
    }

    /**
     * The search key submits (SearchSubmitListener); the first page comes through PhoneSearchCallback,
     * and with the list's end in view the next page loads (CatalogController): title, then intro matches.
     */
    @Test
    @Config(qualifiers = "w360dp-h1400dp")
    public void submitFindsTitleAndIntroMatchesAndPagesOn() throws Exception {
        submit("  修仙 ");
        // On this tall screen the first page's end is in view, which asks for the next page.
        waitFor(() -> activity.pageOffset == 2 && !activity.searchLoadingMore);
        // Page size 2: the two title matches first, then the series that names it only in its intro.
        assertEquals(List.of("7000000000000000101", "7000000000000000102", "7000000000000000104"), ids());
        assertFalse(activity.hasMore);
        assertEquals("", activity.lastSearchText);
        waitFor(() -> texts().contains("霸总的逆袭"));
    }

    /** A later page whose page before is gone from the search cache (OfflineCacheException) searches again from page 1 (PhoneSearchCallback 2). */
    @Test
    public void laterPageWithItsCursorGoneSearchesAgainFromPageOne() throws Exception {
        submit("修仙");
        waitFor(() -> activity.results.size() == 2 && !activity.searchLoading);
        int before = searchRequests();
        activity.getDownloadStore().apiClient.cache.clear();
        activity.loadMoreSearchResults();
        waitFor(() -> searchRequests() == before + 1 && activity.pageOffset == 1 && activity.results.size() == 2 && !activity.searchLoadingMore);
    }

    /** TV 找剧's search field: the first page into the grid (ListUpdateCallback 1), the rest as the grid's end pages on (ActivityTask 14). */
    @Test
    @Config(qualifiers = "television")
    public void tvFindTabSearchesFromItsFieldAndPages() throws Exception {
        activity.selectTab(1);
        ShadowLooper.idleMainLooper();
        submit("修仙");
        waitFor(() -> activity.results.size() == 3 && !activity.isFullscreen);
        assertEquals(List.of("7000000000000000101", "7000000000000000102", "7000000000000000104"), ids());
        waitFor(() -> texts().contains("“修仙”的搜索结果") && texts().contains("霸总的逆袭"));
        // The first page's covers are asked for again through its series' details (ListRefreshTask).
        waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("GET /series/detail") && r.contains("7000000000000000101")));
    }

    /** With no query the hot searches show the stub's board and its topics (SearchPanelBinder 1); a topic runs its search. */
    @Test
    @Config(qualifiers = "w360dp-h1400dp")
    public void hotSearchShowsBoardAndTopicRunsItsSearch() throws Exception {
        waitFor(() -> texts().contains("热搜榜") && texts().contains("76万"));
        topic("第 2 名，甜宠，76万").performClick();
        waitFor(() -> "甜宠".equals(activity.searchText) && !activity.exhausted && activity.results.size() == 1);
        assertEquals("甜宠", activity.searchInput.getText().toString());
    }

    private View topic(String description) {
        List<View> views = new ArrayList<>();
        views.add(activity.getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (description.contentEquals(String.valueOf(v.getContentDescription())) && v.isShown()) return v;
            if (v instanceof ViewGroup) for (int j = 0; j < ((ViewGroup) v).getChildCount(); j++) views.add(((ViewGroup) v).getChildAt(j));
        }
        throw new AssertionError("no " + description + " in " + texts());
    }

    /** On TV: the settings button 清空搜索历史, once confirmed, empties the search history (ClearHistoryListener 4). */
    @Test
    @Config(qualifiers = "television")
    public void clearingEmptiesTheHistory() throws Exception {
        activity.submitSearch("甜宠", ItemType.REAL);
        assertEquals(1, activity.getSearchState().getHistory().entries.size());
        startingWith(activity.navigationBar, "设置").performClick();
        ShadowLooper.idleMainLooper();
        startingWith(activity.getWindow().getDecorView(), "推荐与记录").performClick();
        ShadowLooper.idleMainLooper();
        startingWith(activity.getWindow().getDecorView(), "清空搜索历史").performClick();
        ShadowLooper.idleMainLooper();
        startingWith(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "确认").performClick();
        waitFor(() -> activity.getSearchState().getHistory().entries.isEmpty());
    }

    /** TV 找剧's on-screen keys (SearchInputAction 1) type lower case into the field, 删除 takes the last one back, and the search runs. */
    @Test
    @Config(qualifiers = "television")
    public void tvKeysTypeAndSearch() throws Exception {
        activity.selectTab(1);
        // The tab's first page drawn: its reply redraws the tab (and the field) once.
        waitFor(() -> !activity.results.isEmpty());
        for (String key : new String[] {"S", "S", "1", "删除"}) view(key).performClick();
        assertEquals("ss", activity.searchInput.getText().toString());
        for (int i = 0; i < 50; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals("ss", activity.searchText);
    }

    /** TV 找剧's 搜索历史 (ActionHandler's default kind) lists the saved searches; one picked runs again. */
    @Test
    @Config(qualifiers = "television")
    public void tvFindTabHistoryRunsASavedSearch() throws Exception {
        activity.getSearchState().recordSearch("甜宠", ItemType.REAL);
        activity.selectTab(1);
        ShadowLooper.idleMainLooper();
        startingWith(activity.getWindow().getDecorView(), "搜索历史").performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("甜宠", activity.searchText);
        waitFor(() -> !activity.exhausted && activity.results.size() == 1);
    }

    private static TextView startingWith(View view, String prefix) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = startingWith(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) return found;
            }
        }
        if (view.getParent() == null) throw new AssertionError("no " + prefix);
        return null;
    }

    /** A blank query is dropped and an over-long one marks the field, neither with a request (SearchBarHelper.submitSearch). */
    @Test
    public void blankOrTooLongQueryIsRefusedWithoutRequest() {
        submit("   ");
        EditText input = submit(new String(new char[81]).replace('\0', 'x'));
        ShadowLooper.idleMainLooper();
        assertEquals("搜索内容不能超过 80 个字", String.valueOf(input.getError()));
        assertEquals(0, searchRequests());
        assertEquals("", activity.searchText);
    }

    /** A search lands in the history (latest first, once), which shows with an empty field and runs again. */
    @Test
    public void searchHistoryShowsAndRunsAgain() throws Exception {
        submit("甜宠");
        submit("修仙");
        submit("甜宠");
        waitFor(() -> !activity.exhausted);
        assertEquals(List.of(new RecentSearch("甜宠", ItemType.REAL), new RecentSearch("修仙", ItemType.REAL)),
            activity.getSearchState().getHistory().entries);
        activity.searchInput.setText("");
        waitFor(() -> texts().contains("搜索历史"));
        view("修仙").performClick();
        waitFor(() -> "修仙".equals(activity.searchText) && !activity.exhausted && activity.results.size() == 2);
    }

    /** Phone 清空历史 (ToolsMenuTask 0), once confirmed (ActivityTask 25), empties the saved searches and their rows. */
    @Test
    public void phoneClearHistoryEmptiesIt() throws Exception {
        submit("甜宠");
        waitFor(() -> !activity.exhausted);
        activity.searchInput.setText("");
        waitFor(() -> texts().contains("搜索历史"));
        view("清空历史").performClick();
        ShadowLooper.idleMainLooper();
        startingWith(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "确认").performClick();
        waitFor(() -> activity.getSearchState().getHistory().entries.isEmpty() && !texts().contains("搜索历史"));
    }

    /** Pull-to-refresh on the phone 搜索 page (RefreshLayout, PullRefreshListener, ActionTask3 1): a pull runs the shown query again. */
    @Test
    public void pullingTheSearchPageDownRunsTheQueryAgain() throws Exception {
        shadowOf(activity.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_TOUCHSCREEN, true);
        submit("修仙");
        waitFor(() -> !activity.exhausted);
        // The listener the layout calls once a pull is let go past the trigger distance.
        java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(((RetainedPhoneCatalog) activity.tabCache.get("search")).refreshLayout)).onRefresh();
        // The query runs again from its first page (submitSearch), and its results come back.
        assertTrue(activity.exhausted && activity.results.isEmpty());
        waitFor(() -> !activity.exhausted && activity.results.size() == 2);
    }

    /** The phone tabs' pages are kept per tab key (RetainedPhoneCatalog): 搜索 comes back as it was; 我的, drawn anew, back at its scroll (ScrollRestoreListener3). */
    @Test
    @Config(qualifiers = "w360dp-h300dp")
    public void phoneTabsComeBackWithTheirPageAndScroll() throws Exception {
        waitFor(() -> activity.tabCache.get("search") != null);
        RetainedPhoneCatalog search = (RetainedPhoneCatalog) activity.tabCache.get("search");
        activity.switchPhoneTab("mine");
        waitFor(() -> activity.tabCache.get("mine") != null);
        RetainedPhoneCatalog mine = (RetainedPhoneCatalog) activity.tabCache.get("mine");
        mine.scroll.recycler.scrollBy(0, 60);
        int position = mine.scroll.getPosition();
        assertTrue(position > 0);
        activity.switchPhoneTab("search");
        ShadowLooper.idleMainLooper();
        assertTrue(activity.tabCache.get("search") == search && search.frame.isShown());
        activity.switchPhoneTab("mine");
        waitFor(() -> activity.tabCache.get("mine") != mine);
        waitFor(() -> ((RetainedPhoneCatalog) activity.tabCache.get("mine")).scroll.getPosition() == position);
    }

    /**
     * The search engine's source rules (SearchTask 0, reached through ApiClient): when every source fails the
     * search reports "搜索失败：…", and a source that failed is left out of fresh searches for 30 s.
     */
    @Test
    public void failedSourcesReportTheErrorAndCoolDown() throws Exception {
        server.stop();
        activity.submitSearch("修仙", ItemType.REAL);
        waitFor(() -> !activity.exhausted);
        assertEquals("搜索失败：搜索暂不可用，请稍后重试", activity.lastSearchText);
        assertTrue(activity.results.isEmpty());

        // The server is back (on another port): a fresh search within 30 s skips the two API sources
        // that just failed and finds the series through the web search alone.
        server = ContentServer.start();
        UiSettings.cache.put("apiBaseUrl", server.baseUrl());
        activity.submitSearch("甜宠", ItemType.REAL);
        waitFor(() -> !activity.exhausted);
        assertEquals("", activity.lastSearchText);
        assertEquals(1, activity.results.size());
        boolean apiSearch = false;
        boolean webSearch = false;
        for (String r : server.requests) {
            if (r.startsWith("GET /search?")) apiSearch = true;
            if (r.startsWith("GET /search/web")) webSearch = true;
        }
        assertFalse(server.requests.toString(), apiSearch);
        assertTrue(server.requests.toString(), webSearch);
    }

    /** TV 找剧: the on-screen 清空 after a search brings back the list the filters give (resetSearch, buildDiscoveryTab). */
    @Test
    @Config(qualifiers = "television")
    public void tvClearKeyBringsBackTheFilteredList() throws Exception {
        activity.selectTab(1);
        waitFor(() -> !activity.results.isEmpty());
        submit("都市");
        waitFor(() -> !activity.exhausted && !activity.isFullscreen);
        view("清空").performClick();
        waitFor(() -> ids().equals(List.of("7000000000000000101", "7000000000000000103")));
        waitFor(() -> texts().contains("2 部"));
    }

    /** TV 找剧's 搜索历史 keeps what is submitted, not the partial queries the 300 ms auto-search runs while keys are typed (runSearch). */
    @Test
    @Config(qualifiers = "television")
    public void tvAutoSearchSavesNoPartialQueries() throws Exception {
        activity.selectTab(1);
        waitFor(() -> !activity.results.isEmpty());
        for (String key : new String[] {"X", "Y"}) {
            view(key).performClick();
            for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals("xy", activity.searchText);
        activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        List<String> saved = new ArrayList<>();
        for (Object entry : activity.getSearchState().getHistory().entries) saved.add(((RecentSearch) entry).query);
        assertEquals(List.of("xy"), saved);
    }
}
