/*
 * Stores a series' rating score and count text together with the save time, as a value compared on
 * all four fields.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

/** A series' rating as kept in the cache ("series-rating-v1-<id>"): score, count text and when it was saved. */
public final class CachedRating {
    public final String seriesId;
    public final double rating;
    public final String ratingCount;
    public final long savedAt;

    /**
     * Only the two strings are null-checked; rating and savedAt are primitives and cannot be null.
     */
    public CachedRating(String seriesId, double rating, String ratingCount, long savedAt) {
        Intrinsics.checkNotNullParameter(seriesId, "seriesId");
        Intrinsics.checkNotNullParameter(ratingCount, "ratingCount");
        this.seriesId = seriesId;
        this.rating = rating;
        this.ratingCount = ratingCount;
        this.savedAt = savedAt;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CachedRating)) return false;
        CachedRating cached = (CachedRating) other;
        // Double.compare is used instead of ==, so two NaN ratings count as equal while 0.0 and
        // -0.0 do not; this agrees with Double.hashCode below.
        return seriesId.equals(cached.seriesId) && Double.compare(rating, cached.rating) == 0
                && ratingCount.equals(cached.ratingCount) && savedAt == cached.savedAt;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order with 31: ((id·31 + rating)·31 + count)·31 +
        // savedAt.
        return ((seriesId.hashCode() * 31 + Double.hashCode(rating)) * 31 + ratingCount.hashCode()) * 31 + Long.hashCode(savedAt);
    }

    @Override
    public final String toString() {
        return "CachedRating(seriesId=" + seriesId + ", rating=" + rating + ", ratingCount=" + ratingCount + ", savedAt=" + savedAt + ")";
    }
}
