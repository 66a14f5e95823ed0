/*
 * Value record of stream info, a total, an optional SampleTable and a time. Two entries are equal
 * only when all four fields match.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

/**
 * info is checked non-null. index is not, and hashCode treats a null index as zero.
 */
public final class RecentEntry {

    public final StreamInfo info;
    public final long total;
    public final SampleTable index;
    public final long at;

    public RecentEntry(StreamInfo info, long total, SampleTable index, long at) {
        Intrinsics.checkNotNullParameter(info, "info");
        this.info = info;
        this.total = total;
        this.index = index;
        this.at = at;
    }

    /**
     * info and index compare through areEqual, so two null indexes count as equal; total and at
     * compare as exact longs.
     */
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RecentEntry)) {
            return false;
        }
        RecentEntry other = (RecentEntry) o;
        if (!Intrinsics.areEqual(info, other.info)) {
            return false;
        }
        if (total != other.total) {
            return false;
        }
        if (!Intrinsics.areEqual(index, other.index)) {
            return false;
        }
        if (at != other.at) {
            return false;
        }
        return true;
    }

    /**
     * The hash folds info, total, index and at in that order with multiplier 31, the same fields
     * that equals checks.
     */
    public final int hashCode() {
        int h = info.hashCode() * 31;
        int totalHash = (h + Long.hashCode(total)) * 31;
        int r2 = ((index == null ? 0 : index.hashCode()) + totalHash) * 31;
        return Long.hashCode(at) + r2;
    }

    /**
     * toString labels the value Recent rather than with the class name.
     */
    public final String toString() {
        return "Recent(info="
                + info
                + ", total="
                + total
                + ", index="
                + index
                + ", at="
                + at
                + ")";
    }
}
