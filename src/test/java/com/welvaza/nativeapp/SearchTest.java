package com.welvaza.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.playback.ActivityCallback;
import app.playback.ItemType;
import app.playback.RecentSearch;
import app.playback.Series;
import app.ui.UiSettings;
import kotlin.Unit;
import stubs.ContentServer;

/** Search from the app's start on the stub content server: suggestions, results with paging, history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private ContentServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        Map<String, Object> settings = new HashMap<>();
        settings.put("apiBaseUrl", server.baseUrl());
        UiSettings.cache = settings;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.libraryLoaded);
    }

    @After
    public void tearDown() {
        UiSettings.cache = null;
        server.stop();
    }

    /** Runs the main looper until cond holds (the work itself runs on the app's executor). */
    private static void waitFor(java.util.function.BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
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

    @Test
    public void typingShowsServerSuggestions() throws Exception {
        AtomicReference<Object> words = new AtomicReference<>();
        activity.search("奶爸", new ActivityCallback(activity, w -> { words.set(w); return Unit.INSTANCE; }, 11));
        waitFor(() -> words.get() != null);
        assertEquals(List.of("修仙归来当奶爸"), words.get());
    }

    @Test
    public void submitFindsTitleAndIntroMatchesAndPagesOn() throws Exception {
        activity.submitSearch("  修仙 ", ItemType.REAL);
        assertEquals("search", activity.currentTab2);
        waitFor(() -> !activity.exhausted);
        // Page size 2: the two title matches first, then the series that names it only in its intro.
        assertEquals(List.of("7000000000000000101", "7000000000000000102"), ids());
        assertTrue(activity.hasMore);
        activity.loadMoreSearchResults();
        waitFor(() -> activity.pageOffset == 2);
        assertEquals(List.of("7000000000000000101", "7000000000000000102", "7000000000000000104"), ids());
        assertFalse(activity.hasMore);
        assertEquals("", activity.lastSearchText);
    }

    @Test
    public void blankOrTooLongQueryIsRefusedWithoutRequest() {
        activity.submitSearch("   ", ItemType.REAL);
        activity.submitSearch(new String(new char[81]).replace('\0', 'x'), ItemType.REAL);
        ShadowLooper.idleMainLooper();
        assertEquals(0, searchRequests());
        assertFalse(activity.exhausted);
        assertEquals("", activity.searchText);
    }

    @Test
    public void submittedSearchLandsInHistory() throws Exception {
        activity.submitSearch("甜宠", ItemType.REAL);
        activity.submitSearch("修仙", ItemType.REAL);
        activity.submitSearch("甜宠", ItemType.REAL);
        List<RecentSearch> history = activity.getSearchState().getHistory().entries;
        assertEquals(List.of(new RecentSearch("甜宠", ItemType.REAL), new RecentSearch("修仙", ItemType.REAL)), history);
        waitFor(() -> !activity.exhausted);
        assertEquals(List.of("7000000000000000103"), ids());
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
}
