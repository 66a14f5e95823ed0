/*
 * Timestamped search result page, paired with the SearchCursor that goes with it.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

public final class SearchPage {

    /**
     * Because at is part of equality, the same page stored at two different times gives unequal
     * values.
     */
    public final long at;
    public final CatalogPage page;
    public final SearchCursor cursor;

    public SearchPage(long at, CatalogPage page, SearchCursor cursor) {
        this.at = at;
        this.page = page;
        this.cursor = cursor;
    }

    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SearchPage)) {
            return false;
        }
        SearchPage other = (SearchPage) o;
        if (at != other.at) {
            return false;
        }
        if (!Intrinsics.areEqual(page, other.page)) {
            return false;
        }
        if (!Intrinsics.areEqual(cursor, other.cursor)) {
            return false;
        }
        return true;
    }

    /**
     * hashCode dereferences page and cursor, so both must be non-null here, although equals
     * accepts nulls through areEqual.
     */
    public final int hashCode() {
        return cursor.hashCode()
                + ((page.hashCode() + (Long.hashCode(at) * 31)) * 31);
    }

    public final String toString() {
        return "SearchPage(at=" + at + ", page=" + page + ", cursor=" + cursor + ")";
    }
}
