package app.ui;

import app.playback.LibraryProgress;
import app.playback.Series;
import app.playback.SkipMark;

/** The local library as the player and detail code see it; LibraryRepository is the one implementation. */
public interface Library {
    boolean isReady();

    boolean toggleFavorite(Series series);

    void applyProgress(LibraryProgress progress);

    SkipMark getSkipMark(String seriesId);

    boolean isDanmakuEnabled();

    app.playback.DiscoveryFilter getDiscoveryFilter();

    /** How the player fills the screen (画面模式, phone). */
    void setPictureMode(app.playback.PictureMode mode);

    /** The favorite episode-count record, as called when a series is followed. */
    static void updateEpisodeCount$default(Library library, String seriesId, int count, long timeMs, Series newerSeason, int mask) {
        LibraryRepository.record((LibraryRepository) library, seriesId, count, timeMs, newerSeason, mask);
    }

    static void updateFollow$default(Library library, String seriesId, int count, long timeMs, Series newerSeason, int mask) {
        LibraryRepository.record((LibraryRepository) library, seriesId, count, timeMs, newerSeason, mask);
    }
}
