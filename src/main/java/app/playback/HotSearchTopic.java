/*
 * Immutable value for one hot-search entry, made of a title, a query and a heat label, and
 * compared, hashed and printed by all three.
 */
package app.playback;

import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;

public final class HotSearchTopic {
    public final String title;
    public final String query;
    public final String heat;

    public HotSearchTopic(String title, String query, String heat) {
        this.title = title;
        this.query = query;
        this.heat = heat;
    }

    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof HotSearchTopic) {
            final HotSearchTopic topic = (HotSearchTopic) other;
            return Intrinsics.areEqual(title, topic.title)
                    && Intrinsics.areEqual(query, topic.query)
                    && Intrinsics.areEqual(heat, topic.heat);
        }
        return false;
    }

    /**
     * Combines as 31 * (31 * title + query) + heat; query goes through Objects.hashCode, which
     * gives 0 for null.
     */
    public final int hashCode() {
        int result = title.hashCode();
        result = (31 * result + Objects.hashCode(query)) * 31;
        return heat.hashCode() + result;
    }

    public final String toString() {
        // Output looks like HotSearchTopic(title=a, query=b, heat=c).
        final StringBuilder sb = new StringBuilder("HotSearchTopic(title=").append(title).append(", query=").append(query).append(", heat=");
        return sb.append(heat).append(")").toString();
    }
}
