/*
 * Holds one page of feed results: the items, a SeriesCursor, a map of trial hints, a diagnostic
 * string and a CategoryCursor. The constructor checks only diagnostic for null. equals and
 * hashCode cover all five fields.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;
import java.util.Map;

public final class FeedPage {

    public final List items;
    public final SeriesCursor cursor;
    public final Map trialHints;
    public final String diagnostic;
    public final CategoryCursor categoryCursor;

    public FeedPage(
            List items,
            SeriesCursor cursor,
            Map trialHints,
            String diagnostic,
            CategoryCursor categoryCursor) {
        Intrinsics.checkNotNullParameter(diagnostic, "diagnostic");
        this.items = items;
        this.cursor = cursor;
        this.trialHints = trialHints;
        this.diagnostic = diagnostic;
        this.categoryCursor = categoryCursor;
    }

    /**
     * Always takes items and cursor from the arguments, and always carries over diagnostic and
     * categoryCursor from feedPage. Bit 4 of mask replaces the given trialHints with this page's
     * own. With mask 4, a null trialHints argument keeps the old hints; with mask 0, the hints
     * passed must be non-null or the check throws.
     */
    public static FeedPage copy$default(
            FeedPage feedPage, List list, SeriesCursor seriesCursor, Map trialHints, int mask) {
        if ((mask & 4) != 0) {
            trialHints = feedPage.trialHints;
        }
        String diagnostic = feedPage.diagnostic;
        CategoryCursor categoryCursor = feedPage.categoryCursor;
        Intrinsics.checkNotNullParameter(list, "items");
        Intrinsics.checkNotNullParameter(trialHints, "trialHints");
        Intrinsics.checkNotNullParameter(diagnostic, "diagnostic");
        return new FeedPage(list, seriesCursor, trialHints, diagnostic, categoryCursor);
    }

    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FeedPage)) {
            return false;
        }
        FeedPage other = (FeedPage) o;
        if (!Intrinsics.areEqual(items, other.items)) {
            return false;
        }
        if (!Intrinsics.areEqual(cursor, other.cursor)) {
            return false;
        }
        if (!Intrinsics.areEqual(trialHints, other.trialHints)) {
            return false;
        }
        if (!Intrinsics.areEqual(diagnostic, other.diagnostic)) {
            return false;
        }
        if (!Intrinsics.areEqual(categoryCursor, other.categoryCursor)) {
            return false;
        }
        return true;
    }

    /**
     * A null cursor or categoryCursor contributes 0. hashCode dereferences items, trialHints and
     * diagnostic, so all three must be non-null here.
     */
    public final int hashCode() {
        int h = items.hashCode() * 31;
        SeriesCursor seriesCursor = this.cursor;
        int cH = (h + (seriesCursor == null ? 0 : seriesCursor.hashCode())) * 31;
        int dH = (cH + trialHints.hashCode()) * 31;
        int r1 = (dH + diagnostic.hashCode()) * 31;
        CategoryCursor categoryCursor = this.categoryCursor;
        return r1
                + (categoryCursor != null
                        ? categoryCursor.hashCode() : 0);
    }

    public final String toString() {
        return "SuixinPage(items="
                + items
                + ", cursor="
                + cursor
                + ", trialHints="
                + trialHints
                + ", diagnostic="
                + diagnostic
                + ", categoryCursor="
                + categoryCursor
                + ")";
    }
}
