package com.welvaza.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.playback.ItemType;
import app.ui.UiSettings;
import stubs.ContentServer;

/**
 * The search engine's source rules (SearchTask 0, reached through ApiClient) from the app's start: when every
 * source fails the search reports "搜索失败：…", and a source that failed is left out of fresh searches for 30 s.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchSourcesTest {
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

    private static void waitFor(java.util.function.BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", cond.getAsBoolean());
    }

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
