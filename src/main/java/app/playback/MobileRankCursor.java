/*
 * Immutable paging position for a ranking: content and board ids, an offset, an optional session
 * id and a list of seen entries. Equality covers all five fields, so two cursors that differ only
 * in seen are not equal.
 */
package app.playback;

import java.util.List;

import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;

public final class MobileRankCursor {
    public final String boardId;
    public final String contentId;
    public final int offset;
    public final List seen;
    public final String sessionId;

    /**
     * Only boardId is null-checked. contentId and sessionId may be null, and seen is stored as
     * given.
     */
    public MobileRankCursor(String contentId, String boardId, int offset, String sessionId, List seen) {
        Intrinsics.checkNotNullParameter(boardId, "boardId");
        this.contentId = contentId;
        this.boardId = boardId;
        this.offset = offset;
        this.sessionId = sessionId;
        this.seen = seen;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MobileRankCursor)) {
            return false;
        }
        MobileRankCursor mobileRankCursor = (MobileRankCursor) obj;
        if (!Intrinsics.areEqual(this.contentId, mobileRankCursor.contentId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.boardId, mobileRankCursor.boardId)) {
            return false;
        }
        if (this.offset != mobileRankCursor.offset) {
            return false;
        }
        if (!Intrinsics.areEqual(this.sessionId, mobileRankCursor.sessionId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.seen, mobileRankCursor.seen)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Nullable ids are hashed through Objects.hashCode, which gives 0 for null, and the fields
        // are combined with multiplier 31 in constructor order.
        return this.seen.hashCode() + (((Objects.hashCode(this.contentId) * 31 + Objects.hashCode(this.boardId)) * 31 + Integer.hashCode(this.offset)) * 31 + Objects.hashCode(this.sessionId)) * 31;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("MobileRankCursor(contentId=").append(this.contentId).append(", boardId=").append(this.boardId).append(", offset=");
        sb.append(this.offset);
        sb.append(", sessionId=");
        sb.append(this.sessionId);
        sb.append(", seen=");
        sb.append(this.seen);
        sb.append(")");
        return sb.toString();
    }
}
