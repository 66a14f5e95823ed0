/*
 * Stores a saved ranking page together with when it was saved, compared on both the page and the
 * time.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

/** A phone ranking page kept on disk, with when it was saved. */
public final class CachedPage {
    public final MobileRankPage page;
    public final long savedAt;

    /**
     * A null page throws, so the equality methods below never have to handle a null page.
     */
    public CachedPage(MobileRankPage page, long savedAt) {
        Intrinsics.checkNotNullParameter(page, "page");
        this.page = page;
        this.savedAt = savedAt;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CachedPage)) return false;
        CachedPage cached = (CachedPage) other;
        return page.equals(cached.page) && savedAt == cached.savedAt;
    }

    @Override
    public final int hashCode() {
        // The same page saved at two different times usually hashes differently.
        return page.hashCode() * 31 + Long.hashCode(savedAt);
    }

    @Override
    public final String toString() {
        return "CachedPage(page=" + page + ", savedAt=" + savedAt + ")";
    }
}
