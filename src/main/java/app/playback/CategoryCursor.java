package app.playback;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paging state for one category listing: server session id, next offset and the ids already shown.
 * Equality covers all three fields.
 */
public final class CategoryCursor {
    public final String sessionId;
    public final int offset;
    public final Set seen;

    public CategoryCursor(String str, int i, Set set) {
        i1.f_2.e(set, "seen");
        this.sessionId = str;
        this.offset = i;
        this.seen = set;
    }

    public final String toJson() throws JSONException {
        // The seen set goes out as a JSON array under "seen", next to "session" and "offset".
        Object objPut = new JSONObject().put("session", this.sessionId).put("offset", this.offset).put("seen", new JSONArray(V0.l_2.x0(this.seen))).toString();
        i1.f_2.d(objPut, "toString(...)");
        return (String) objPut;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CategoryCursor)) {
            return false;
        }
        CategoryCursor categoryCursor = (CategoryCursor) obj;
        if (!i1.f_2.a(this.sessionId, categoryCursor.sessionId)) {
            return false;
        }
        if (this.offset != categoryCursor.offset) {
            return false;
        }
        return i1.f_2.a(this.seen, categoryCursor.seen);
    }

    public final int hashCode() {
        // Hashes the same three fields that equals compares, so equal cursors get equal hash
        // codes.
        return this.seen.hashCode() + G0.d_2.b(this.offset, this.sessionId.hashCode() * 31, 31);
    }

    public final String toString() {
        return "SuixinCategoryCursor(sessionId=" + this.sessionId + ", offset=" + this.offset + ", seen=" + this.seen + ")";
    }
}
