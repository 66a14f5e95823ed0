package app.playback;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

/** Small readers for saved JSON. */
public final class JsonUtils {
    private JsonUtils() {
    }

    /** The string under key, or "" when it is missing or null. */
    public static String readString(String key, JSONObject obj) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(obj, "obj");
        if (obj.isNull(key)) {
            return "";
        }
        String value = obj.optString(key, "");
        return value == null ? "" : value;
    }
}
