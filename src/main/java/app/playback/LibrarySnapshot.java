package app.playback;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The library's live lists. Each list is replaced as a whole, never changed in place, so a reader
 * on another thread always sees a complete list. The later list (episodes, with its ids in
 * episodeIds) is newest first; so is the watch history, read as watched, entries, items or history.
 */
public final class LibrarySnapshot {
    /** Watch later: series, newest first, at most 100. */
    public List<Series> episodes = Collections.emptyList();
    public Set<String> episodeIds = Collections.emptySet();
    /** Watch history, one row per series, newest first. */
    public List<LibraryProgress> watched = Collections.emptyList();
    public List<LibraryProgress> entries = watched;
    public List<LibraryProgress> items = watched;
    public List<LibraryProgress> history = watched;
    /** The history rows by series id. */
    public Map<String, LibraryProgress> progressById = Collections.emptyMap();
    /** Series started but not finished, newest first. */
    public List<Series> continueItems = Collections.emptyList();
    /** Saved searches, newest first. */
    public List<RecentSearch> searches = Collections.emptyList();

    /** Replaces the history under all its names. */
    public final void setHistory(List<LibraryProgress> rows, Map<String, LibraryProgress> byId, List<Series> continuing) {
        this.watched = rows;
        this.entries = rows;
        this.items = rows;
        this.history = rows;
        this.progressById = byId;
        this.continueItems = continuing;
    }
}
