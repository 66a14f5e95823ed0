/*
 * Turns a map keyed by strings into the text of one JSON object, deferred as a Kotlin
 * zero-argument function. Kind 0 expects FavoriteUpdate values and writes each one as a nested
 * object of six progress fields. Any other kind expects string values and writes them directly.
 * Any exception, checked JSON errors included, leaves invoke unchanged through sneakyThrow.
 */
package app.ui;

import app.playback.FavoriteUpdate;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

// Serializes the captured map to a JSON object string; the kind selects the value type.
public final class JsonMapSupplier implements Function0 {
    public final int kind;
    /**
     * The map is read on every invoke, so changes made to it between calls appear in the next
     * output.
     */
    public final Map rows;

    public JsonMapSupplier(Map rows, int kind) {
        this.kind = kind;
        this.rows = rows;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0:
                    Intrinsics.checkNotNullParameter(this.rows, "rows");
                    Iterable entries = this.rows.entrySet();
                    JSONObject json = new JSONObject();
                    Iterator iterator = entries.iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        String key = (String) entry.getKey();
                        FavoriteUpdate favoriteProgress = (FavoriteUpdate) entry.getValue();
                        // Example: key "a" with total 10 and seen 4 becomes
                        // "a":{"total":10,"seen":4,...}. JSONObject.put with a null value removes
                        // the name, so any null season field is left out instead of being written
                        // as null.
                        JSONObject entryJson = new JSONObject().put("total", favoriteProgress.total).put("seen", favoriteProgress.seen).put("checkedAt", favoriteProgress.checkedAt).put("newSeasonId", favoriteProgress.newSeasonId).put("newSeasonTitle", favoriteProgress.newSeasonTitle).put("ackedSeasonId", favoriteProgress.ackedSeasonId);
                        json.put(key, entryJson);
                    }
                    String text = json.toString();
                    Intrinsics.checkNotNullExpressionValue(text, "toString(...)");
                    return text;
                default:
                    Intrinsics.checkNotNullParameter(this.rows, "rows");
                    Iterable stringEntries = this.rows.entrySet();
                    JSONObject stringJson = new JSONObject();
                    Iterator stringIterator = stringEntries.iterator();
                    while (stringIterator.hasNext()) {
                        Map.Entry stringEntry = (Map.Entry) stringIterator.next();
                        // Values are cast to String, so a non-string value fails here with
                        // ClassCastException, which the catch rethrows.
                        stringJson.put((String) stringEntry.getKey(), (String) stringEntry.getValue());
                    }
                    String stringText = stringJson.toString();
                    Intrinsics.checkNotNullExpressionValue(stringText, "toString(...)");
                    return stringText;
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only lets the compiler treat this
            // branch as finished.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (e.g. JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
