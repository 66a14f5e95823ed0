/*
 * Immutable value for one saved search; two searches are equal only when the query text matches
 * exactly and the type is the same instance, and the hash is built from the same two fields.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

/** One saved search: the query and the content type it ran in. */
public final class RecentSearch {
    public final String query;
    public final ItemType type;

    public RecentSearch(String query, ItemType type) {
        Intrinsics.checkNotNullParameter(query, "query");
        Intrinsics.checkNotNullParameter(type, "type");
        this.query = query;
        this.type = type;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RecentSearch)) {
            return false;
        }
        RecentSearch o = (RecentSearch) other;
        // The query comparison is case- and whitespace-sensitive, so "abc" and "abc " count as
        // separate searches.
        return query.equals(o.query) && type == o.type;
    }

    @Override
    public final int hashCode() {
        return query.hashCode() * 31 + type.hashCode();
    }

    @Override
    public final String toString() {
        return "RecentSearch(query=" + query + ", type=" + type + ")";
    }
}
