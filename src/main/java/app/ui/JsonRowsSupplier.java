/*
 * Turns a list of rows into the text of a JSON array, deferred as a Kotlin zero-argument function.
 * Kinds 0 and 1 both treat rows as Series and use each row's own toJson. Kind 2 writes
 * watch-progress records, and any other kind writes recent searches as query and type pairs. The
 * list is read at each invoke, and any exception, checked JSON errors included, leaves unchanged
 * through sneakyThrow.
 */
package app.ui;

import app.playback.LibraryProgress;
import app.playback.RecentSearch;
import app.playback.Series;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// Serializes the captured rows to a JSON array string; the kind selects the row type.
public final class JsonRowsSupplier implements Function0 {
    public final int kind;
    public final List rows;

    public JsonRowsSupplier(int kind, List rows) {
        this.kind = kind;
        this.rows = rows;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0: {
                    Iterable rows = this.rows;
                    Intrinsics.checkNotNullParameter(rows, "rows");
                    // The presized list holds one JSON value per row in row order, so an empty
                    // rows list gives "[]".
                    ArrayList list = new ArrayList(CollectionsKt.collectionSizeOrDefault(rows, 10));
                    for (Series series : (Iterable<Series>) rows) {
                        list.add(series.toJson());
                    }
                    String json = new JSONArray(list).toString();
                    Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
                    return json;
                }
                case 1: {
                    Iterable rows = this.rows;
                    Intrinsics.checkNotNullParameter(rows, "rows");
                    ArrayList list = new ArrayList(CollectionsKt.collectionSizeOrDefault(rows, 10));
                    for (Series series : (Iterable<Series>) rows) {
                        list.add(series.toJson());
                    }
                    String json = new JSONArray(list).toString();
                    Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
                    return json;
                }
                case 2: {
                    Iterable rows = this.rows;
                    Intrinsics.checkNotNullParameter(rows, "rows");
                    ArrayList list = new ArrayList(CollectionsKt.collectionSizeOrDefault(rows, 10));
                    for (LibraryProgress progress : (Iterable<LibraryProgress>) rows) {
                        // The series is nested through its own toJson. Watched episode ids are
                        // sorted before writing, so the array order does not depend on how the
                        // source collection iterates. Example: ids {e3, e1} become ["e1","e3"].
                        list.add(new JSONObject().put("series", progress.series.toJson()).put("episodeId", progress.episodeId)
                                .put("episodeIndex", progress.episodeIndex).put("position", progress.position)
                                .put("duration", progress.duration).put("completed", progress.completed)
                                .put("updatedAt", progress.updatedAt)
                                .put("watchedEpisodeIds", new JSONArray(CollectionsKt.sorted(progress.watchedEpisodeIds))));
                    }
                    String json = new JSONArray(list).toString();
                    Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
                    return json;
                }
                default: {
                    Iterable rows = this.rows;
                    Intrinsics.checkNotNullParameter(rows, "rows");
                    ArrayList list = new ArrayList(CollectionsKt.collectionSizeOrDefault(rows, 10));
                    for (RecentSearch search : (Iterable<RecentSearch>) rows) {
                        // Only the search type's key string is written, not the type object
                        // itself.
                        list.add(new JSONObject().put("query", search.query).put("type", search.type.key));
                    }
                    String json = new JSONArray(list).toString();
                    Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
                    return json;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns; writing throw here only marks the branch as finished for
            // the compiler.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (e.g. JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as it is,
        // whether checked or not.
        throw (T) thrown;
    }
}
