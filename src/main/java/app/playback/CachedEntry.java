package app.playback;

/** A value kept in a catalog disk cache with the time it was saved (newest first by SortComparator 4/8/10). */
public final class CachedEntry {
    public final Object value;
    public final long savedAt;

    public CachedEntry(Object value, long savedAt) {
        this.value = value;
        this.savedAt = savedAt;
    }
}
