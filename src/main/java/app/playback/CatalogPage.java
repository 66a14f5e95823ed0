/*
 * Stores one loaded page of series plus whether more pages follow, compared field by field so
 * identical pages are equal.
 */
package app.playback;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

/** One page of a catalog, search or ranking list; ranking is set only for ranking boards. */
public final class CatalogPage {
    public final List items;
    public final boolean hasMore;
    public final ComicRanking ranking;

    /**
     * Only items is required; ranking may be null, and the null-tolerant Objects calls in equals
     * and hashCode rely on that.
     */
    public CatalogPage(List items, boolean hasMore, ComicRanking ranking) {
        Intrinsics.checkNotNullParameter(items, "items");
        this.items = items;
        this.hasMore = hasMore;
        this.ranking = ranking;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CatalogPage)) return false;
        CatalogPage page = (CatalogPage) other;
        // A page with more results to come is never equal to an otherwise identical last page.
        return items.equals(page.items) && hasMore == page.hasMore && Objects.equals(ranking, page.ranking);
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, and a null ranking adds 0.
        return (items.hashCode() * 31 + Boolean.hashCode(hasMore)) * 31 + Objects.hashCode(ranking);
    }

    @Override
    public final String toString() {
        return "CatalogPage(items=" + items + ", hasMore=" + hasMore + ", ranking=" + ranking + ")";
    }
}
