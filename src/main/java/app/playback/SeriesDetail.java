/*
 * Immutable record of a series detail: the series, its episode id list, related and same-name
 * lists, a social stats block and a seasonsLoaded flag. The shorter constructors fill related and
 * sameName with empty lists and set seasonsLoaded to false, and copy builds a new instance, taking
 * from the old one each field whose mask bit is set. newerEpisodes compares chapter numbers parsed
 * from titles, and the getters expose the same fields under the names other screens read.
 */
package app.playback;

import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SeriesDetail {

    public final Series series;
    public final List<String> episodes;
    /** The same list, under the name the player's ticker reads. */
    public final List<String> episodeIds;
    public final List related;
    public final List sameName;
    public final SeriesSocial social;
    public final boolean seasonsLoaded;

    /** A detail with only the series and its episode ids (as the offline sheets build it). */
    public SeriesDetail(Series series, List episodes) {
        // Passing null social with bit 0x10 makes the four-argument constructor build the default
        // SeriesSocial, so the null never reaches the null check.
        this(series, episodes, null, 0x10);
    }

    public SeriesDetail(Series series, List episodes, SeriesSocial social, int mask) {
        // Bit 0x10 replaces social with new SeriesSocial(0.0, null, 15). related and sameName are
        // both emptyList(), and seasonsLoaded is false.
        this(series, episodes, CollectionsKt.emptyList(), CollectionsKt.emptyList(), (mask & 0x10) != 0 ? new SeriesSocial(0.0, null, 15) : social, false);
    }

    /**
     * Each set bit (1 series, 2 episodes, 4 related, 8 sameName, 16 social, 32 seasonsLoaded)
     * discards the passed argument and keeps the old field; for example mask 0x3E keeps everything
     * except series. The null checks run after this substitution.
     */
    public static SeriesDetail copy(SeriesDetail detail, Series series, List episodes, List related, List sameName, SeriesSocial social, boolean seasonsLoaded, int mask) {
        if ((mask & 1) != 0) series = detail.series;
        if ((mask & 2) != 0) episodes = detail.episodes;
        if ((mask & 4) != 0) related = detail.related;
        if ((mask & 8) != 0) sameName = detail.sameName;
        if ((mask & 16) != 0) social = detail.social;
        if ((mask & 32) != 0) seasonsLoaded = detail.seasonsLoaded;
        Intrinsics.checkNotNullParameter(series, "series");
        Intrinsics.checkNotNullParameter(episodes, "episodes");
        Intrinsics.checkNotNullParameter(related, "related");
        Intrinsics.checkNotNullParameter(sameName, "sameName");
        Intrinsics.checkNotNullParameter(social, "social");
        return new SeriesDetail(series, episodes, related, sameName, social, seasonsLoaded);
    }

    /** Same-name entries whose parsed number is greater than that of {@link #series} (1 when it has none). */
    public final ArrayList newerEpisodes() {
        // parseChapterNumber returning Integer.MAX_VALUE is treated as no number; for example a
        // series title with no number gives rank 1, so same-name entries numbered 2 or more are
        // returned.
        int rank = TextUtilsKt.parseChapterNumber(series.title);
        if (rank == Integer.MAX_VALUE) rank = 1;
        ArrayList result = new ArrayList();
        for (Object _element : sameName) {
            Series it = (Series) _element;
            int number = TextUtilsKt.parseChapterNumber(it.title);
            // Entries whose own title has no number are never returned, and the order of sameName
            // is kept.
            if (number != Integer.MAX_VALUE && number > rank) result.add(_element);
        }
        return result;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SeriesDetail)) return false;
        SeriesDetail other = (SeriesDetail) o;
        if (!Intrinsics.areEqual(this.series, other.series)) return false;
        if (!Intrinsics.areEqual(this.episodes, other.episodes)) return false;
        if (!Intrinsics.areEqual(this.related, other.related)) return false;
        if (!Intrinsics.areEqual(this.sameName, other.sameName)) return false;
        if (!Intrinsics.areEqual(this.social, other.social)) return false;
        return this.seasonsLoaded == other.seasonsLoaded;
    }

    @Override
    public final int hashCode() {
        // Fields are folded with 31 in the order series, episodes, related, sameName, social,
        // seasonsLoaded, which matches the fields compared in equals.
        int hash = this.series.hashCode() * 31;
        hash = (this.episodes.hashCode() + hash) * 31;
        hash = (this.related.hashCode() + hash) * 31;
        hash = (this.sameName.hashCode() + hash) * 31;
        hash = (this.social.hashCode() + hash) * 31;
        return Boolean.hashCode(this.seasonsLoaded) + hash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Detail(series=");
        sb.append(this.series);
        sb.append(", episodes=");
        sb.append(this.episodes);
        sb.append(", related=");
        sb.append(this.related);
        sb.append(", sameName=");
        sb.append(this.sameName);
        sb.append(", social=");
        sb.append(this.social);
        sb.append(", seasonsLoaded=");
        sb.append(this.seasonsLoaded);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Only series, episodes and social are null-checked here, while copy also checks related and
     * sameName.
     */
    public SeriesDetail(Series series, List episodes, List related, List sameName, SeriesSocial social, boolean seasonsLoaded) {
        Intrinsics.checkNotNullParameter(series, "series");
        Intrinsics.checkNotNullParameter(episodes, "episodes");
        Intrinsics.checkNotNullParameter(social, "social");
        this.series = series;
        this.episodes = episodes;
        // episodeIds holds the same list reference as episodes, so it is not a separate copy.
        this.episodeIds = episodes;
        this.related = related;
        this.sameName = sameName;
        this.social = social;
        this.seasonsLoaded = seasonsLoaded;
    }

    /** The rating block as the detail page reads it. */
    public final SeriesSocial getStats() {
        return this.social;
    }

    /** Other seasons of the same series (same-name entries). */
    public final List<Series> getSeasons() {
        return (List<Series>) this.sameName;
    }

    /** True when sameName is the complete season list, so earlier seasons are replaced rather than merged. */
    public final boolean getSeasonsReplaced() {
        return this.seasonsLoaded;
    }

    public final List getEpisodeIds() {
        return this.episodes;
    }
}
