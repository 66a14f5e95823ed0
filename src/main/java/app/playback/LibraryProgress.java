package app.playback;

import java.util.Collections;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

/**
 * Where the user is in one series: the last episode played (id and zero-based index), the position
 * and duration in ms, whether that episode was watched to the end, when this was saved, and every
 * episode id of the series watched so far. Kotlin callers know it as app.data.PlayPosition.
 */
public final class LibraryProgress {
    public final Series series;
    public final String episodeId;
    public final int episodeIndex;
    public final long position;
    public final long duration;
    public final boolean completed;
    public final long updatedAt;
    public final Set<String> watchedEpisodeIds;
    // The same values under the names other readers use.
    public final int episode;
    public final boolean finished;

    public LibraryProgress(Series series, String episodeId, int episodeIndex, long position, long duration, boolean completed, long updatedAt) {
        this(series, episodeId, episodeIndex, position, duration, completed, updatedAt, Collections.<String>emptySet());
    }

    /** For callers holding the episode id from an untyped episode list. */
    public LibraryProgress(Series series, Object episodeId, int episodeIndex, long position, long duration, boolean completed, long updatedAt) {
        this(series, (String) episodeId, episodeIndex, position, duration, completed, updatedAt, Collections.<String>emptySet());
    }

    public LibraryProgress(Series series, String episodeId, int episodeIndex, long position, long duration, boolean completed, long updatedAt, Set<String> watchedEpisodeIds) {
        Intrinsics.checkNotNullParameter(series, "series");
        Intrinsics.checkNotNullParameter(episodeId, "episodeId");
        Intrinsics.checkNotNullParameter(watchedEpisodeIds, "watchedEpisodeIds");
        this.series = series;
        this.episodeId = episodeId;
        this.episodeIndex = episodeIndex;
        this.position = position;
        this.duration = duration;
        this.completed = completed;
        this.updatedAt = updatedAt;
        this.watchedEpisodeIds = watchedEpisodeIds;
        this.episode = episodeIndex;
        this.finished = completed;
    }

    /** The same progress with another set of watched episode ids. */
    public final LibraryProgress withWatched(Set<String> watched) {
        return new LibraryProgress(series, episodeId, episodeIndex, position, duration, completed, updatedAt, watched);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LibraryProgress)) {
            return false;
        }
        LibraryProgress o = (LibraryProgress) other;
        return series.equals(o.series) && episodeId.equals(o.episodeId) && episodeIndex == o.episodeIndex && position == o.position
            && duration == o.duration && completed == o.completed && updatedAt == o.updatedAt && watchedEpisodeIds.equals(o.watchedEpisodeIds);
    }

    @Override
    public final int hashCode() {
        int h = series.hashCode() * 31 + episodeId.hashCode();
        h = h * 31 + episodeIndex;
        h = h * 31 + Long.hashCode(position);
        h = h * 31 + Long.hashCode(duration);
        h = h * 31 + Boolean.hashCode(completed);
        h = h * 31 + Long.hashCode(updatedAt);
        return h * 31 + watchedEpisodeIds.hashCode();
    }

    @Override
    public final String toString() {
        return "LibraryProgress(series=" + series + ", episodeId=" + episodeId + ", episodeIndex=" + episodeIndex + ", position=" + position
            + ", duration=" + duration + ", completed=" + completed + ", updatedAt=" + updatedAt + ", watchedEpisodeIds=" + watchedEpisodeIds + ")";
    }
}
