/*
 * Immutable value holder for a recommendation paging position: three required identifiers, an
 * optional client template and an integer offset. equals, hashCode and toString each cover all
 * five fields, so two cursors are equal only when every field matches, with a null clientTemplate
 * equal only to another null.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;
import java.util.Objects;
public final class RecommendationCursor {

    public final String cellId;
    public final String sessionId;
    public final String showType;
    public final String clientTemplate;
    /**
     * Plain int with no range check in the constructor, so a negative offset is stored as given.
     */
    public final int offset;

    /**
     * cellId, sessionId and showType go through Intrinsics.checkNotNullParameter. clientTemplate does not, so it may be
     * null.
     */
    public RecommendationCursor(int offset, String cellId, String sessionId, String showType, String clientTemplate) {
        Intrinsics.checkNotNullParameter(cellId, "cellId");
        Intrinsics.checkNotNullParameter(sessionId, "sessionId");
        Intrinsics.checkNotNullParameter(showType, "showType");
        this.cellId = cellId;
        this.sessionId = sessionId;
        this.showType = showType;
        this.clientTemplate = clientTemplate;
        this.offset = offset;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RecommendationCursor)) return false;
        RecommendationCursor other = (RecommendationCursor) o;
        if (!Intrinsics.areEqual(this.cellId, other.cellId)) return false;
        if (!Intrinsics.areEqual(this.sessionId, other.sessionId)) return false;
        if (!Intrinsics.areEqual(this.showType, other.showType)) return false;
        // Intrinsics.areEqual accepts null on either side, so two cursors whose clientTemplate is
        // null still compare equal here.
        if (!Intrinsics.areEqual(this.clientTemplate, other.clientTemplate)) return false;
        return this.offset == other.offset;
    }

    @Override
    public final int hashCode() {
        // Fields are folded in declaration-like order cellId, sessionId, showType, clientTemplate,
        // offset with a multiplier of 31; the non-null fields are hashed directly because the
        // constructor rejects nulls for them.
        int hash = (this.cellId.hashCode() * 31 + this.sessionId.hashCode()) * 31;
        hash = (hash + this.showType.hashCode()) * 31;
        // Objects.hashCode gives 0 for a null clientTemplate, so the optional field cannot throw
        // here.
        hash = (hash + Objects.hashCode(this.clientTemplate)) * 31;
        return Integer.hashCode(this.offset) + hash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RecommendationCursor(cellId=");
        sb.append(this.cellId);
        sb.append(", sessionId=");
        sb.append(this.sessionId);
        sb.append(", showType=");
        sb.append(this.showType);
        sb.append(", clientTemplate=");
        sb.append(this.clientTemplate);
        sb.append(", offset=");
        sb.append(this.offset);
        sb.append(")");
        return sb.toString();
    }
}
