package app.playback;

/** A series' rating from the detail endpoint: the score (0 when none) and the count of ratings as shown. */
public final class SeriesSocial {
    public final double rating;
    public final String ratingCount;
    /** The popularity text as shown ("热度 …" on the detail page); empty when the answer gives none. */
    public final String heat;

    public SeriesSocial(double rating, String ratingCount) {
        this(rating, ratingCount, "");
    }

    public SeriesSocial(double rating, String ratingCount, String heat) {
        this.rating = rating;
        this.ratingCount = ratingCount == null ? "" : ratingCount;
        this.heat = heat == null ? "" : heat;
    }

    /** Kotlin-style defaults: bit 1 rating 0, bit 2 an empty count. */
    public SeriesSocial(double rating, String ratingCount, int mask) {
        this((mask & 1) != 0 ? 0.0 : rating, (mask & 2) != 0 ? "" : ratingCount);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SeriesSocial)) return false;
        SeriesSocial social = (SeriesSocial) other;
        return Double.compare(rating, social.rating) == 0 && ratingCount.equals(social.ratingCount);
    }

    @Override
    public final int hashCode() {
        return Double.hashCode(rating) * 31 + ratingCount.hashCode();
    }

    @Override
    public final String toString() {
        return "SeriesSocial(rating=" + rating + ", ratingCount=" + ratingCount + ")";
    }
}
