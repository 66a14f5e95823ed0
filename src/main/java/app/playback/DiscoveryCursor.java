/*
 * Records where a filtered discovery's next page starts, as a value. Two cursors are equal only
 * when the offset, the session and the whole seen set all match.
 */
package app.playback;

import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

/** Where the next page of a filtered discovery starts: the server's offset and session, and the ids already shown. */
public final class DiscoveryCursor {
    public final int offset;
    public final String sessionId;
    public final Set seen;

    /**
     * offset is not range-checked; only sessionId and seen are checked for null.
     */
    public DiscoveryCursor(int offset, String sessionId, Set seen) {
        Intrinsics.checkNotNullParameter(sessionId, "sessionId");
        Intrinsics.checkNotNullParameter(seen, "seen");
        this.offset = offset;
        this.sessionId = sessionId;
        this.seen = seen;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DiscoveryCursor)) return false;
        DiscoveryCursor cursor = (DiscoveryCursor) other;
        return offset == cursor.offset && sessionId.equals(cursor.sessionId) && seen.equals(cursor.seen);
    }

    @Override
    public final int hashCode() {
        return (offset * 31 + sessionId.hashCode()) * 31 + seen.hashCode();
    }

    @Override
    public final String toString() {
        // Shows the number of seen ids instead of the ids themselves, so the text stays short
        // after many pages.
        return "DiscoveryCursor(offset=" + offset + ", sessionId=" + sessionId + ", seen=" + seen.size() + ")";
    }
}
