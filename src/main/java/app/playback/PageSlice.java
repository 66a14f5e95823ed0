/*
 * Pairs one catalog page with the cursor for the page after it, and the cursor may be null.
 * Equality and the hash use both fields, with a null next contributing 0 to the hash; toString
 * prints the pair as Slice(...).
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

public final class PageSlice {
    public final CatalogPage page;
    public final MobileRankCursor next;

    public PageSlice(CatalogPage page, MobileRankCursor next) {
        this.page = page;
        this.next = next;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PageSlice)) {
            return false;
        }
        PageSlice pageSlice = (PageSlice) other;
        if (!Intrinsics.areEqual(this.page, pageSlice.page) || !Intrinsics.areEqual(this.next, pageSlice.next)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int iHashCode = this.page.hashCode() * 31;
        MobileRankCursor mobileRankCursor = this.next;
        return iHashCode + (mobileRankCursor == null ? 0 : mobileRankCursor.hashCode());
    }

    @Override
    public final String toString() {
        return "Slice(page=" + this.page + ", next=" + this.next + ")";
    }
}
