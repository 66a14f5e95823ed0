/*
 * Carries what a search needs to continue: a route, a search id, a passback string, an offset and
 * a LinkedHashSet named seen. route, searchId and passback are checked for null. seen must be
 * non-null for equals and hashCode to work.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;
import java.util.LinkedHashSet;

public final class SearchCursor {

    public final ContentScope route;
    public final String searchId;
    public final String passback;
    public final int offset;
    public final LinkedHashSet seen;

    public SearchCursor(
            ContentScope route,
            String searchId,
            String passback,
            int offset,
            LinkedHashSet seen) {
        Intrinsics.checkNotNullParameter(route, "route");
        Intrinsics.checkNotNullParameter(searchId, "searchId");
        Intrinsics.checkNotNullParameter(passback, "passback");
        this.route = route;
        this.searchId = searchId;
        this.passback = passback;
        this.offset = offset;
        this.seen = seen;
    }

    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof SearchCursor) {
                SearchCursor searchCursor = (SearchCursor) o;
                // route compares by reference and the other fields by value. Two LinkedHashSets
                // are equal when they hold the same elements, whatever their insertion order.
                if (route == searchCursor.route
                        && Intrinsics.areEqual(searchId, searchCursor.searchId)
                        && Intrinsics.areEqual(passback, searchCursor.passback)
                        && offset == searchCursor.offset
                        && seen.equals(searchCursor.seen)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Uses the same 31-multiplier chain over route, searchId, passback, offset and seen that
        // equals checks, written nested rather than step by step.
        return seen.hashCode()
                + 31 * (offset + 31 * (passback.hashCode()
                        + 31 * (searchId.hashCode() + route.hashCode() * 31)));
    }

    public final String toString() {
        return "SearchCursor(route="
                + route
                + ", searchId="
                + searchId
                + ", passback="
                + passback
                + ", offset="
                + offset
                + ", seen="
                + seen
                + ")";
    }
}
