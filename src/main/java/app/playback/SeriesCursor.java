/*
 * Immutable paging position for series listings, holding a session id, an offset, the ids already
 * seen, three string tags and two flags. copy$default derives a new cursor, toJson serialises
 * every field under schema 1, and equals and hashCode compare all eight fields by value, so equal
 * cursors hash alike.
 */
package app.playback;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SeriesCursor {
    public final String sessionId;
    public final int offset;
    /**
     * Not null-checked by the eight-argument constructor, though copy$default checks it.
     */
    public final Set seen;
    public final String cellId;
    public final String planId;
    public final String versionTag;
    public final boolean readyToContinue;
    public final boolean unsignedFallback;

    /**
     * Bits of i2 choose defaults: 8 gives cellId "", 32 gives versionTag "", 64 gives
     * readyToContinue false. seen starts as emptySet(), and unsignedFallback is always false.
     */
    public SeriesCursor(String str, int i, String str2, String str3, String str4, boolean z, int i2) {
        // sessionId, offset and planId pass through unchanged.
        this(str, i, SetsKt.emptySet(), (i2 & 8) != 0 ? "" : str2, str3, (i2 & 32) != 0 ? "" : str4, (i2 & 64) != 0 ? false : z, false);
    }

    /**
     * Bits 1, 2 and 4 of i2 copy sessionId, offset and seen from seriesCursor; when a bit is
     * clear, the matching argument is used. For bits 8 to 64, a set bit copies the field and a
     * clear bit gives "" for cellId, planId and versionTag and false for readyToContinue. Bit 128
     * set copies unsignedFallback, and clear sets it to true. For example, i2 = 253 copies every
     * field except offset, which comes from i.
     */
    public static SeriesCursor copy$default(SeriesCursor seriesCursor, String str, int i, Set set, int i2) {
        String str5 = (i2 & 1) != 0 ? seriesCursor.sessionId : str;
        int i3 = (i2 & 2) != 0 ? seriesCursor.offset : i;
        Set set2 = (i2 & 4) != 0 ? seriesCursor.seen : set;
        String str6 = (i2 & 8) != 0 ? seriesCursor.cellId : "";
        String str7 = (i2 & 16) != 0 ? seriesCursor.planId : "";
        String str8 = (i2 & 32) != 0 ? seriesCursor.versionTag : "";
        boolean z3 = (i2 & 64) != 0 ? seriesCursor.readyToContinue : false;
        boolean z4 = (i2 & 128) != 0 ? seriesCursor.unsignedFallback : true;
        Intrinsics.checkNotNullParameter(str5, "sessionId");
        Intrinsics.checkNotNullParameter(set2, "seen");
        Intrinsics.checkNotNullParameter(str6, "cellId");
        Intrinsics.checkNotNullParameter(str7, "planId");
        Intrinsics.checkNotNullParameter(str8, "versionTag");
        return new SeriesCursor(str5, i3, set2, str6, str7, str8, z3, z4);
    }

    public final String toJson() throws JSONException {
        // schema is written first as 1; seen becomes an array in the set's iteration order.
        return new JSONObject().put("schema", 1).put("session", this.sessionId).put("offset", this.offset).put("seen", new JSONArray(CollectionsKt.toList(this.seen))).put("cellId", this.cellId).put("planId", this.planId).put("versionTag", this.versionTag).put("readyToContinue", this.readyToContinue).put("unsignedFallback", this.unsignedFallback).toString();
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SeriesCursor)) {
            return false;
        }
        SeriesCursor seriesCursor = (SeriesCursor) obj;
        if (!Intrinsics.areEqual(this.sessionId, seriesCursor.sessionId)) {
            return false;
        }
        if (this.offset != seriesCursor.offset) {
            return false;
        }
        if (!Intrinsics.areEqual(this.seen, seriesCursor.seen)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.cellId, seriesCursor.cellId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.planId, seriesCursor.planId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.versionTag, seriesCursor.versionTag)) {
            return false;
        }
        if (this.readyToContinue != seriesCursor.readyToContinue) {
            return false;
        }
        return this.unsignedFallback == seriesCursor.unsignedFallback;
    }

    public final int hashCode() {
        // Folds the fields in declaration order with the factor 31, covering the same fields that
        // equals compares.
        return Boolean.hashCode(this.unsignedFallback) + (((((this.seen.hashCode() + (this.sessionId.hashCode() * 31 + Integer.hashCode(this.offset)) * 31) * 31 + this.cellId.hashCode()) * 31 + this.planId.hashCode()) * 31 + this.versionTag.hashCode()) * 31 + Boolean.hashCode(this.readyToContinue)) * 31;
    }

    public final String toString() {
        return "SuixinCursor(sessionId=" + this.sessionId + ", offset=" + this.offset + ", seen=" + this.seen + ", cellId=" + this.cellId + ", planId=" + this.planId + ", versionTag=" + this.versionTag + ", readyToContinue=" + this.readyToContinue + ", unsignedFallback=" + this.unsignedFallback + ")";
    }

    /**
     * Full constructor; it rejects null strings but accepts seen as given.
     */
    public SeriesCursor(String str, int i, Set set, String str2, String str3, String str4, boolean z, boolean z2) {
        Intrinsics.checkNotNullParameter(str, "sessionId");
        Intrinsics.checkNotNullParameter(str2, "cellId");
        Intrinsics.checkNotNullParameter(str3, "planId");
        Intrinsics.checkNotNullParameter(str4, "versionTag");
        this.sessionId = str;
        this.offset = i;
        this.seen = set;
        this.cellId = str2;
        this.planId = str3;
        this.versionTag = str4;
        this.readyToContinue = z;
        this.unsignedFallback = z2;
    }
}
