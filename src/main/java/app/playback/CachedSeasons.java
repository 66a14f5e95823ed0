/*
 * Stores the other seasons found for a series, with the source id and save time, as a value
 * compared on all three fields.
 */
package app.playback;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/** The other seasons (same-name series) found for a series, kept with when they were saved. */
public final class CachedSeasons {
    public final long savedAt;
    public final String sourceId;
    public final ArrayList items;

    /**
     * Nulls in sourceId or items throw; the ArrayList is kept as passed, so changing it later also
     * changes this value's equality and hash.
     */
    public CachedSeasons(long savedAt, String sourceId, ArrayList items) {
        Intrinsics.checkNotNullParameter(sourceId, "sourceId");
        Intrinsics.checkNotNullParameter(items, "items");
        this.savedAt = savedAt;
        this.sourceId = sourceId;
        this.items = items;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CachedSeasons)) return false;
        CachedSeasons cached = (CachedSeasons) other;
        return savedAt == cached.savedAt && sourceId.equals(cached.sourceId) && items.equals(cached.items);
    }

    @Override
    public final int hashCode() {
        // savedAt comes first in the hash because it is the first constructor parameter and field.
        return (Long.hashCode(savedAt) * 31 + sourceId.hashCode()) * 31 + items.hashCode();
    }

    @Override
    public final String toString() {
        return "CachedSeasons(savedAt=" + savedAt + ", sourceId=" + sourceId + ", items=" + items + ")";
    }
}
