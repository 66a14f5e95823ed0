package com.welvaza.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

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
import app.ui.RemoveFavoritesAction;
import app.ui.UiSettings;
import stubs.ContentServer;

/** The library (issue 13) from the app's start on the stub content server: favorites, the favorites check, edit mode. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class LibraryFlowTest {
    private static final String ID = "7000000000000000101";
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        Map<String, Object> settings = new HashMap<>();
        settings.put("apiBaseUrl", server.baseUrl());
        UiSettings.cache = settings;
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

    /** Job 3: the first check of a favorite sets its baseline; once the series gains an episode the check counts it. */
    @Test
    public void favoriteCheckCountsASeriesThatGainedAnEpisode() throws Exception {
        MainActivity activity = start();
        LibraryRepository library = activity.library;
        library.toggleFavorite(series(ID, "修仙归来当奶爸"));
        activity.favoriteMonitor.start(true);
        awaitCheck(activity);
        assertFalse(activity.favoriteMonitor.checking);
        assertEquals(0, library.getStats().count);
        assertEquals("收藏暂无更新", activity.favoriteMonitor.text);

        ContentServer.SHOWS.get(0).vids.add("7100000000000000199");
        activity.favoriteMonitor.start(true);
        awaitCheck(activity);
        assertEquals(1, library.getStats().count);
        assertEquals("收藏更新 1 部", activity.favoriteMonitor.text);
        assertTrue(library.getLabel(ID), library.getLabel(ID).startsWith("更新 1 集"));
    }

    /** Job 3, automatic: after a restart the favorites are checked on their own when a check is due. */
    @Test
    public void dueFavoritesAreCheckedAfterTheStart() throws Exception {
        MainActivity first = start();
        first.library.toggleFavorite(series(ID, "修仙归来当奶爸"));
        first.library.close();
        MainActivity activity = start();
        await(() -> activity.library.getFavoriteUpdate(ID) != null && !activity.favoriteMonitor.checking);
        assertTrue(activity.library.getFavoriteUpdate(ID) != null);
        assertEquals(3, activity.library.getFavoriteUpdate(ID).total);
    }

    /** Job 1, edit mode: the ticked favorites are removed, the others and the history stay. */
    @Test
    public void removingTickedFavoritesKeepsTheOthers() throws Exception {
        MainActivity activity = start();
        LibraryRepository library = activity.library;
        Series kept = series("7000000000000000102", "都市修仙传");
        Series removed = series(ID, "修仙归来当奶爸");
        library.toggleFavorite(kept);
        library.toggleFavorite(removed);
        activity.fullscreen = true;
        activity.selectedIds.add(ID);
        new RemoveFavoritesAction(Arrays.asList(removed), activity).invoke();
        assertFalse(library.isFavorite(ID));
        assertTrue(library.isFavorite(kept.id));
        assertFalse(activity.fullscreen);
        assertTrue(activity.selectedIds.isEmpty());
    }
}
