/*
 * Stores a saved new-release page together with the time it was saved, compared on both fields.
 */
package app.playback;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

/** A day's new-release page as kept in the home cache ("phone-new-releases-v1-<date>"), with when it was saved. */
public final class CachedNewReleases {
    public final NewReleasePage page;
    public final long savedAt;

    /**
     * A null page throws here, which lets equals and hashCode call page methods directly.
     */
    public CachedNewReleases(NewReleasePage page, long savedAt) {
        Intrinsics.checkNotNullParameter(page, "page");
        this.page = page;
        this.savedAt = savedAt;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CachedNewReleases)) return false;
        CachedNewReleases cached = (CachedNewReleases) other;
        return page.equals(cached.page) && savedAt == cached.savedAt;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier combination: the page's hash times 31, plus the hash of savedAt.
        return page.hashCode() * 31 + Long.hashCode(savedAt);
    }

    @Override
    public final String toString() {
        return "CachedNewReleases(page=" + page + ", savedAt=" + savedAt + ")";
    }
}
