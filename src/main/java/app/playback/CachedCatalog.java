/*
 * Stores one saved catalog list together with the source it came from and when it was saved, as a
 * value that compares on all three.
 */
package app.playback;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/** A catalog list kept in the home cache: the source it was loaded for, its series and when it was saved. */
public final class CachedCatalog {
    public final String sourceId;
    public final List items;
    public final long savedAt;

    /**
     * A null sourceId or items throws at once, so equals and hashCode can call methods on them
     * without null checks; the list is kept as the same reference that was passed in.
     */
    public CachedCatalog(String sourceId, List items, long savedAt) {
        Intrinsics.checkNotNullParameter(sourceId, "sourceId");
        Intrinsics.checkNotNullParameter(items, "items");
        this.sourceId = sourceId;
        this.items = items;
        this.savedAt = savedAt;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CachedCatalog)) return false;
        CachedCatalog cached = (CachedCatalog) other;
        // The same series list saved at two different times is not equal, because savedAt takes
        // part in the comparison.
        return sourceId.equals(cached.sourceId) && items.equals(cached.items) && savedAt == cached.savedAt;
    }

    @Override
    public final int hashCode() {
        return (sourceId.hashCode() * 31 + items.hashCode()) * 31 + Long.hashCode(savedAt);
    }

    @Override
    public final String toString() {
        return "CachedCatalog(sourceId=" + sourceId + ", items=" + items + ", savedAt=" + savedAt + ")";
    }
}
