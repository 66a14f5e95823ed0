package app.playback;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.ui.StartupSettingsAction;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.Request;
import org.json.JSONObject;

/**
 * The home feed's ("随心看") client: requests carry the common and device parameters and are
 * signed by the current registrar; when signing fails and the caller allows it, they go out
 * unsigned. The feed pages are read by StartupSettingsAction 2 (first page), TaskDispatcher 1
 * (continue) and TaskDispatcher 0 (category feed), tried on each candidate URL until one answers.
 */
public final class NovelApiClient {
    public final Repository repository;

    public NovelApiClient(Repository repository) {
        Intrinsics.checkNotNullParameter(repository, "repository");
        this.repository = repository;
    }

    /**
     * GET url with params (POST when body is set), read by ResponseParser's default branch (at
     * most 16 MiB, not blank) and parsed as a JSON object.
     */
    public final JSONObject request(String url, Map params, byte[] body, boolean allowUnsignedFallback) {
        Pair prepared = repository.prepare(url, params, body, allowUnsignedFallback);
        String text = (String) repository.execute((Request) prepared.getFirst(), new ResponseParser(-1));
        try {
            return new JSONObject(text);
        } catch (Throwable error) {
            throw Repository.sneakyThrow(new IOException("随心看数据格式已变化", error));
        }
    }

    /** The addresses the feed is asked at, in order. */
    public final List feedUrls(String path) {
        return CollectionsKt.listOf(VideoApi.endpoint(path));
    }

    /** Tries reader on each candidate URL of path; the last failure is rethrown when none answers. */
    final FeedPage firstAnswer(String path, Function1 reader) {
        Throwable failure = null;
        for (Object url : feedUrls(path)) {
            try {
                return (FeedPage) reader.invoke(url);
            } catch (Throwable error) {
                failure = error;
            }
        }
        throw Repository.sneakyThrow(failure != null ? failure : new IOException("随心看暂不可用"));
    }

    /** The first page of the feed of tab (hot, real, comic). */
    public final FeedPage loadFeed(String tab, boolean allowUnsigned) {
        LinkedHashMap params = Repository.params("tab", tab, "tab_type", "16");
        return firstAnswer("/feed/plan", new StartupSettingsAction(this, params, allowUnsigned));
    }

    /** The next page after cursor. */
    public final FeedPage loadMore(SeriesCursor cursor) {
        LinkedHashMap params = Repository.params("session_id", cursor.sessionId, "offset", String.valueOf(cursor.offset),
                "cell_id", cursor.cellId, "plan_id", cursor.planId, "version_tag", cursor.versionTag);
        return firstAnswer("/feed/continue", new TaskDispatcher(this, params, cursor, 1));
    }

    /** A page of one category's feed (POST of category, offset and session). */
    public final FeedPage loadCategory(String category, CategoryCursor cursor) {
        try {
            JSONObject body = new JSONObject().put("category", category).put("offset", cursor != null ? cursor.offset : 0)
                    .put("session_id", cursor != null ? cursor.sessionId : "");
            return firstAnswer("/feed/category", new TaskDispatcher(this, body.toString().getBytes(StandardCharsets.UTF_8), cursor, 0));
        } catch (Throwable thrown) {
            throw Repository.sneakyThrow(thrown);
        }
    }
}
