package app.playback;

import kotlin.jvm.internal.Intrinsics;

/** A series on a hot-search list with its place on that list (1 is the top). */
public final class SearchItem {
    public final Series series;
    public final int rank;
    /** The same values under the names the list and snapshot code read. */
    public final Series item;
    public final int position;

    public SearchItem(Series series, int rank) {
        Intrinsics.checkNotNullParameter(series, "series");
        this.series = series;
        this.rank = rank;
        this.item = series;
        this.position = rank;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SearchItem)) return false;
        SearchItem searchItem = (SearchItem) other;
        return series.equals(searchItem.series) && rank == searchItem.rank;
    }

    @Override
    public final int hashCode() {
        return series.hashCode() * 31 + rank;
    }

    @Override
    public final String toString() {
        return "SearchItem(series=" + series + ", rank=" + rank + ")";
    }
}
