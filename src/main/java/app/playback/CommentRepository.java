package app.playback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bullet comments of one episode from the content API, one 30 s window per call
 * (GET /danmaku?series_id=&vid=&start_ms=&end_ms=, signed like the other content requests).
 */
public final class CommentRepository {
    /** Length of one window. */
    public static final long WINDOW_MS = 30000L;
    /** Largest danmaku body accepted. */
    public static final int MAX_BYTES = 2 * 1024 * 1024;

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
        String text = (String) repository.execute((Request) prepared.getFirst(), response -> readBody((Response) response));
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

    static String readBody(Response response) {
        try {
            if (!response.isSuccessful()) {
                throw new IOException("弹幕请求失败（HTTP " + response.code() + "）");
            }
            ResponseBody body = response.body();
            if (body == null || body.contentLength() > MAX_BYTES) {
                throw new IOException(body == null ? "弹幕响应为空" : "弹幕响应过大");
            }
            InputStream input = body.byteStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int read;
            while ((read = input.read(chunk)) >= 0) {
                buffer.write(chunk, 0, read);
                if (buffer.size() > MAX_BYTES) {
                    throw new IOException("弹幕响应过大");
                }
            }
            if (buffer.size() == 0) {
                throw new IOException("弹幕响应为空");
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        } catch (Throwable thrown) {
            throw Repository.sneakyThrow(thrown);
        }
    }
}
