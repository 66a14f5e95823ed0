/*
 * Immutable paging position made of a session id, an offset and the set of ids already seen,
 * serialised by toJson and compared by value over all three fields.
 */
package app.playback;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class CategoryCursor {
    /**
     * May be null: only seen is null-checked, and hashCode counts a null id as 0.
     */
    public final String sessionId;
    public final int offset;
    public final Set seen;

    public CategoryCursor(String str, int i, Set set) {
        Intrinsics.checkNotNullParameter(set, "seen");
        this.sessionId = str;
        this.offset = i;
        this.seen = set;
    }

    public final String toJson() throws JSONException {
        // org.json drops a key whose put value is null, so a null sessionId leaves out "session";
        // seen is written as an array in the set's iteration order.
        return new JSONObject().put("session", this.sessionId).put("offset", this.offset).put("seen", new JSONArray(CollectionsKt.toList(this.seen))).toString();
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CategoryCursor)) {
            return false;
        }
        CategoryCursor categoryCursor = (CategoryCursor) obj;
        if (!Intrinsics.areEqual(this.sessionId, categoryCursor.sessionId)) {
            return false;
        }
        if (this.offset != categoryCursor.offset) {
            return false;
        }
        return Intrinsics.areEqual(this.seen, categoryCursor.seen);
    }

    public final int hashCode() {
        return this.seen.hashCode() + ((this.sessionId == null ? 0 : this.sessionId.hashCode()) * 31 + Integer.hashCode(this.offset)) * 31;
    }

    public final String toString() {
        return "SuixinCategoryCursor(sessionId=" + this.sessionId + ", offset=" + this.offset + ", seen=" + this.seen + ")";
    }
}
