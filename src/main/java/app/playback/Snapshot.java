/*
 * Pairs a saved SearchResult with the time it was saved. Two snapshots are equal only when both
 * the result and savedAt match.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

/** A hot-search answer kept on disk, with when it was saved. */
public final class Snapshot implements HotSearch {
    public final SearchResult result;
    public final long savedAt;

    public Snapshot(SearchResult result, long savedAt) {
        Intrinsics.checkNotNullParameter(result, "result");
        this.result = result;
        this.savedAt = savedAt;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Snapshot)) return false;
        Snapshot snapshot = (Snapshot) other;
        return result.equals(snapshot.result) && savedAt == snapshot.savedAt;
    }

    @Override
    public final int hashCode() {
        // Long.hashCode folds the 64-bit time into an int by XOR-ing its high and low halves, and
        // the result hash is combined with it by 31.
        return result.hashCode() * 31 + Long.hashCode(savedAt);
    }

    @Override
    public final String toString() {
        return "Snapshot(result=" + result + ", savedAt=" + savedAt + ")";
    }
}
