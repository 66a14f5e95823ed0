package app.playback;

/**
 * Value type whose equality covers all five fields. Two cursors that differ only in offset are
 * distinct keys.
 */
public final class RecommendationCursor {

    public final String cellId;
    public final String sessionId;
    public final String showType;
    public final String clientTemplate;
    public final int offset;

    /**
     * cellId, sessionId and showType go through i1.f_2.e. clientTemplate does not, so it may be
     * null.
     */
    public RecommendationCursor(int offset, String cellId, String sessionId, String showType, String clientTemplate) {
        i1.f_2.e(cellId, "cellId");
        i1.f_2.e(sessionId, "sessionId");
        i1.f_2.e(showType, "showType");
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
        if (!i1.f_2.a(this.cellId, other.cellId)) return false;
        if (!i1.f_2.a(this.sessionId, other.sessionId)) return false;
        if (!i1.f_2.a(this.showType, other.showType)) return false;
        if (!i1.f_2.a(this.clientTemplate, other.clientTemplate)) return false;
        return this.offset == other.offset;
    }

    @Override
    public final int hashCode() {
        // cellId.hashCode() is called directly, so a null cellId throws here. The fields are
        // folded in the same order that equals compares them.
        int hash = app.util.Formatter.combineHash(this.cellId.hashCode() * 31, 31, this.sessionId);
        hash = app.util.Formatter.combineHash(hash, 31, this.showType);
        hash = app.util.Formatter.combineHash(hash, 31, this.clientTemplate);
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
