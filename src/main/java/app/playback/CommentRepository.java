package app.playback;

import java.io.IOException;
import java.util.ArrayList;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.Request;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bullet comments of one episode from the content API, one 30 s window per call
 * (GET /danmaku?series_id=&vid=&start_ms=&end_ms=, signed like the other content requests).
 */
public final class CommentRepository {
    /** Length of one window. */
    public static final long WINDOW_MS = 30000L;

    public final Repository repository;

    public CommentRepository(Repository repository) {
        Intrinsics.checkNotNullParameter(repository, "repository");
        this.repository = repository;
    }

    /**
     * The comments of vid in [startMs, min(startMs + 30 s, endTimeMs)). A non-2xx answer, a body
     * over 2 MiB, an empty body or a code other than 0 throws.
     */
    public final CommentPage fetchComments(String seriesId, String vid, long endTimeMs, long startMs) {
        long endMs = Math.min(startMs + WINDOW_MS, endTimeMs);
        Pair prepared = repository.prepare(VideoApi.endpoint("/danmaku"), Repository.params("series_id", seriesId, "vid", vid,
                "start_ms", String.valueOf(startMs), "end_ms", String.valueOf(endMs)), null, false);
        // ResponseParser 9 reads the body (at most 2 MiB; an empty one fails the JSON parse below).
        String text = (String) repository.execute((Request) prepared.getFirst(), new ResponseParser(9));
        try {
            JSONObject root = new JSONObject(text);
            int code = root.optInt("code", 0);
            if (code != 0) {
                throw new IOException("弹幕暂不可用（错误码 " + code + "）");
            }
            JSONObject data = root.optJSONObject("data");
            if (data == null) {
                throw new IOException("弹幕数据格式已变化");
            }
            return parse(data, endMs);
        } catch (IOException error) {
            throw Repository.sneakyThrow(error);
        } catch (Exception error) {
            throw Repository.sneakyThrow(new IOException("弹幕数据格式已变化", error));
        }
    }

    static CommentPage parse(JSONObject data, long endMs) {
        ArrayList<Comment> comments = new ArrayList<>();
        JSONArray list = data.optJSONArray("comments");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) {
                continue;
            }
            String text = item.optString("text", "");
            // A comment needs text and a time; the rest may be missing.
            if (text.isEmpty() || !item.has("time_ms")) {
                continue;
            }
            comments.add(new Comment(item.optString("id", ""), Math.max(item.optLong("time_ms", 0L), 0L), item.optString("author", ""), text));
        }
        return new CommentPage(comments, data.optLong("next_start_ms", endMs));
    }
}
