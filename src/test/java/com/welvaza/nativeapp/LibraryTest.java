/*
 * Checks the app's local library and its phone session store under Robolectric, reaching the
 * library through a MainActivity that is built but never set up. Most tests write through the
 * library's methods and then hand it to restart, which closes it and returns the library of a
 * freshly built activity, so their asserts run on what was persisted. One test writes the
 * skip-mark JSON straight into shared preferences and reads it through the library. Another saves
 * a session through one store and loads it through new ones.
 */
package com.welvaza.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.playback.LibraryProgress;
import app.playback.LibrarySnapshot;
import app.playback.ReleaseInfo;
import app.playback.Series;
import app.ui.LibraryRepository;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The local library, reached as the app reaches it: MainActivity.library. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * The title is "剧" plus the id, e.g. "剧7"; the other text fields are empty and the release
     * info is null.
     */
    private static Series series(String id) {
        return new Series(id, "剧" + id, "", "", "", "", (ReleaseInfo) null);
    }

    /**
     * Only constructs the activity, without create or resume, so each test takes library from the
     * instance without the app's start-up running.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).get();
    }

    /** Written through the queue, then read back by a fresh activity, as after a restart. */
    private static LibraryRepository restart(LibraryRepository library) {
        // The close comes before the new activity is built, so the fresh library loads what this
        // one wrote.
        library.close();
        return start().library;
    }

    @Test
    public void favoriteSurvivesRestartAndRemovingKeepsHistory() {
        MainActivity activity = start();
        LibraryRepository library = activity.library;
        library.ensureLoaded();
        library.applyProgress(new LibraryProgress(series("7"), "70002", 1, 5000L, 90000L, false, 1000L));
        // The first toggle of a series that is not a favorite returns true.
        assertTrue(library.toggleFavorite(series("7")));
        LibraryRepository reloaded = restart(library);
        assertTrue(reloaded.isFavorite("7"));
        assertEquals("7", reloaded.getFavorites().items.get(0).id);
        // Turning the favorite off keeps the watch record: the position 5000 from the earlier
        // progress still reads back.
        reloaded.setFavorite("7", false);
        assertFalse(reloaded.isFavorite("7"));
        assertEquals(5000L, reloaded.getProgress("7").position);
    }

    @Test
    public void groupsTakeNamesUpToTwelveCharactersAndLaterListIsSaved() {
        MainActivity activity = start();
        LibraryRepository library = activity.library;
        library.toggleFavorite(series("1"));
        // A name of thirteen characters is refused; the next name is stored trimmed, as "周末追".
        assertFalse(library.createGroup("1", "一二三四五六七八九十一二三"));
        assertTrue(library.createGroup("1", " 周末追 "));
        assertEquals(Collections.singletonList("周末追"), library.toGroupNamesMapped());
        LibrarySnapshot snapshot = library.getSnapshot();
        // Saving "later" keeps the order given, 2 before 1, and the reload also finds the ids in
        // episodeIds.
        snapshot.episodes = Arrays.asList(series("2"), series("1"));
        library.saveList("later");
        LibraryRepository reloaded = restart(library);
        assertEquals("周末追", reloaded.getGroup("1"));
        assertEquals(Arrays.asList("2", "1"), Arrays.asList(reloaded.getSnapshot().episodes.get(0).id, reloaded.getSnapshot().episodes.get(1).id));
        assertTrue(reloaded.getSnapshot().episodeIds.contains("2"));
    }

    @Test
    public void checkFindingNewEpisodesCountsUntilTheUserOpensTheSeries() {
        LibraryRepository library = start().library;
        library.toggleFavorite(series("3"));
        // Baseline of 5 episodes at time 100; the check at 200 finds 6, so the difference of 1
        // shows in the stats count and the label.
        LibraryRepository.record(library, "3", 5, 100L, null, 16);
        LibraryRepository.updateEpisodes(library, "3", 6, 200L, null, 8);
        assertEquals(1, library.getStats().count);
        assertTrue(library.getLabel("3").contains("更新 1 集"));
        // Clearing the flag drops the count to 0 but keeps checkedAt from the last check, 200.
        library.setHasUpdate("3", false);
        assertEquals(0, library.getStats().count);
        assertEquals(200L, library.getFavoriteUpdate("3").checkedAt);
    }

    @Test
    public void progressResumesAndTheLastEpisodeFinishedCompletesTheSeries() {
        LibraryRepository library = start().library;
        library.ensureLoaded();
        LibraryRepository.record(library, "4", 3, 100L, null, 16);
        // Index 0 finished and index 1 at 12000 of 60000: both ids count as watched, resume is
        // index 1 at 12000, and with 3 episodes recorded the series is not done.
        library.applyProgress(new LibraryProgress(series("4"), "40001", 0, 60000L, 60000L, true, 1L));
        library.applyProgress(new LibraryProgress(series("4"), "40002", 1, 12000L, 60000L, false, 2L));
        LibraryProgress progress = library.progressFor("4");
        assertEquals(1, progress.episode);
        assertEquals(12000L, progress.position);
        assertEquals(2, progress.watchedEpisodeIds.size());
        assertFalse(library.isSeriesCompleted("4"));
        // Finishing index 2, the last of the 3 recorded, completes the series and takes it out of
        // the continue items.
        library.applyProgress(new LibraryProgress(series("4"), "40003", 2, 60000L, 60000L, true, 3L));
        assertTrue(library.isSeriesCompleted("4"));
        assertTrue(library.getSnapshot().continueItems.isEmpty());
        // After a restart a finished favorite's episode total comes from its saved update record alone.
        library.toggleFavorite(series("4"));
        LibraryRepository.record(library, "4", 3, 100L, null, 16);
        LibraryRepository reloaded = restart(library);
        assertTrue(reloaded.isSeriesCompleted("4"));
        assertTrue(reloaded.getSnapshot().continueItems.isEmpty());
    }

    @Test
    public void clearingHistoryEmptiesItAndRemovingOneKeepsTheOthers() {
        MainActivity activity = start();
        LibraryRepository library = activity.library;
        library.ensureLoaded();
        library.applyProgress(new LibraryProgress(series("5"), "50001", 0, 1000L, 60000L, false, 1L));
        library.applyProgress(new LibraryProgress(series("6"), "60001", 0, 1000L, 60000L, false, 2L));
        // Watched entries come newest first: "6", stamped 2, before "5", stamped 1.
        assertEquals("6", library.getSnapshot().watched.get(0).series.id);
        library.removeSeries("6");
        assertEquals(1, library.snapshot().entries.size());
        library.clearHistory();
        // The emptiness is checked on a reloaded library, so clearing reaches storage and not only
        // this instance.
        assertTrue(restart(library).loadSnapshot().items.isEmpty());
    }

    @Test
    public void hiddenRecommendationStaysHiddenUntilRestored() {
        MainActivity activity = start();
        LibraryRepository library = activity.library;
        library.hideRecommendation("8");
        LibraryRepository reloaded = restart(library);
        assertTrue(reloaded.isHidden("8"));
        assertEquals(1, reloaded.getState().items.size());
        // Emptying hiddenIds and saving under "hidden" restores the series, both at once and after
        // the next restart.
        reloaded.getRecommendations().hiddenIds = Collections.emptySet();
        reloaded.save("hidden");
        assertFalse(reloaded.isHidden("8"));
        assertFalse(restart(reloaded).isHidden("8"));
    }

    @Test
    public void skipMarksAreReadFromTheirJson() {
        MainActivity activity = start();
        activity.getSharedPreferences("native-library-v1", 0).edit()
            .putString("skipMarks", "{\"9\":{\"intro\":90,\"outro\":30},\"10\":{\"intro\":0,\"outro\":0},\"11\":{\"intro\":900,\"outro\":0}}").commit();
        LibraryRepository library = activity.library;
        // "9" gives 90 and 30 seconds; "10", with both values zero, and "11", with an intro of
        // 900, give no mark.
        assertEquals(90, library.getSkipMark("9").introSeconds);
        assertEquals(30, library.getSkipMark("9").outroSeconds);
        assertNull(library.getSkipMark("10"));
        assertNull(library.getSkipMark("11"));
    }

    /** Rules: a saved series whose id is not digits is dropped, and a screen the app has not is no session. */
    @Test
    public void phoneSessionDropsWhatItCannotRestore() {
        MainActivity activity = start();
        app.ui.PhoneSessionStore store = new app.ui.PhoneSessionStore(activity);
        java.util.Map<String, Integer> none = Collections.emptyMap();
        store.save(new app.ui.PhoneSessionSnapshot("player", "mine", "mine", false, "", "", "", "", "", "", series("7a"),
                "70002", 1, 5000L, none, none, 0));
        // A new store reads the save back: the non-digit id "7a" drops the series, while tab
        // "mine" and position 5000 survive.
        app.ui.PhoneSessionSnapshot loaded = new app.ui.PhoneSessionStore(activity).load();
        assertEquals("mine", loaded.tab);
        assertNull(loaded.series);
        assertEquals(5000L, loaded.position);
        // With "home" as the first field, the load returns null.
        store.save(new app.ui.PhoneSessionSnapshot("home", "home", "home", false, "", "", "", "", "", "", series("7"),
                "70002", 1, 5000L, none, none, 0));
        assertNull(new app.ui.PhoneSessionStore(activity).load());
    }
}
