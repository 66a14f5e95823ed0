/*
 * Holds one page of filtered discovery results as a value: the constructor checks its non-null
 * arguments and derives hasMore from the cursor. equals, hashCode and toString cover the other
 * four fields and leave hasMore out, since it follows from cursor.
 */
package app.playback;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

/** One page of filtered discovery: the series, the cursor of the next page (null at the end), the selection and a one-line summary. */
public final class FilteredDiscoveryPage {
    public final ArrayList items;
    public final boolean hasMore;
    public final DiscoveryCursor cursor;
    public final DiscoverySelection selection;
    public final String summary;

    public FilteredDiscoveryPage(ArrayList items, DiscoveryCursor cursor, DiscoverySelection selection, String summary) {
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(selection, "selection");
        Intrinsics.checkNotNullParameter(summary, "summary");
        this.items = items;
        // hasMore is true exactly when a next-page cursor was given, so a null cursor marks the
        // last page.
        this.hasMore = cursor != null;
        this.cursor = cursor;
        this.selection = selection;
        this.summary = summary;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FilteredDiscoveryPage)) return false;
        FilteredDiscoveryPage page = (FilteredDiscoveryPage) other;
        // Only cursor may be null, so it goes through Objects.equals; items is compared element by
        // element, in order.
        return items.equals(page.items) && Objects.equals(cursor, page.cursor) && selection.equals(page.selection) && summary.equals(page.summary);
    }

    @Override
    public final int hashCode() {
        return ((items.hashCode() * 31 + Objects.hashCode(cursor)) * 31 + selection.hashCode()) * 31 + summary.hashCode();
    }

    @Override
    public final String toString() {
        return "FilteredDiscoveryPage(items=" + items + ", cursor=" + cursor + ", selection=" + selection + ", summary=" + summary + ")";
    }
}
