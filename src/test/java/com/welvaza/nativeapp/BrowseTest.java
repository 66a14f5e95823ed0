package com.welvaza.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.playback.RecommendResult;
import app.playback.Series;
import app.ui.BatchLoader;
import app.ui.UiSettings;
import stubs.ContentServer;

/** Browse (issue 8) from the app's start on the stub content server (TV layout: no touchscreen). */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    private ContentServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        Map<String, Object> settings = new HashMap<>();
        settings.put("apiBaseUrl", server.baseUrl());
        UiSettings.cache = settings;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launcher.runLooper(300);
    }

    @After
    public void tearDown() {
        UiSettings.cache = null;
        server.stop();
    }

    private List<String> rankRows() {
        List<String> rows = new ArrayList<>();
        for (String text : Launcher.visibleTexts(activity.getWindow().getDecorView())) {
            if (text.startsWith("第 ")) rows.add(text);
        }
        return rows;
    }

    /** Job 3: the ranking tab lists the board's series in rank order with their rank numbers, across pages. */
    @Test
    public void rankingBoardListsSeriesInRankOrder() throws Exception {
        assertTrue(activity.tvLayout);
        activity.selectTab(2);
        Launcher.runLooper(500);
        while (activity.rankHasMore) {
            activity.loadRankPage();
            Launcher.runLooper(300);
        }
        List<String> rows = rankRows();
        assertEquals(4, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("第 1 名  修仙归来当奶爸  热度 980万"));
        assertTrue(rows.get(1).startsWith("第 2 名  都市修仙传"));
        assertTrue(rows.get(3).startsWith("第 4 名  霸总的逆袭"));
    }

    /** Job 3, failure: an unreachable content API shows the board's error text with a retry. */
    @Test
    public void unreachableBoardShowsItsErrorText() throws Exception {
        server.stop();
        activity.selectTab(2);
        Launcher.runLooper(500);
        List<String> texts = Launcher.visibleTexts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("漫剧榜单暂不可用"));
        assertTrue(rankRows().isEmpty());
    }

    /** Job 5: recommendations merge up to four pages, hand each round to the screen, and leave hidden series out. */
    @Test
    public void recommendationsLoadWithoutHiddenSeries() throws Exception {
        activity.library.hideRecommendation("7000000000000000102");
        RecommendResult result = (RecommendResult) new BatchLoader(activity, null, activity.requestId, false, null, false, null).invoke();
        Launcher.runLooper(100);
        List<String> loaded = new ArrayList<>();
        for (Object item : result.items) loaded.add(((Series) item).id);
        assertTrue(loaded.contains("7000000000000000102"));
        List<String> shown = new ArrayList<>();
        for (Series series : activity.recommendations) shown.add(series.id);
        assertFalse(shown.isEmpty());
        assertFalse(shown.contains("7000000000000000102"));
        assertEquals(loaded.size() - 1, shown.size());
    }
}
