package app.playback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Triple;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.json.JSONObject;

/**
 * The search transport: search pages are cached (at most 100, for five minutes) and paged by the
 * cursor the previous page left (the loop of SearchTask 0); a source that failed is cooled down for 30 s.
 * Sources: the content API's search in two scopes (COMMON 11, SERIES 29) and the web search.
 */
public final class ApiClient {
    static final long CACHE_TTL_MS = 5 * 60 * 1000L;

    public final Repository repository;
    public final OkHttpClient httpClient;
    /** The short-timeout client of the web search (HttpClientProvider 0). */
    public final Lazy clientSupplier;
    public final Map cooldowns = new LinkedHashMap();
    public final LinkedHashMap cache = new LinkedHashMap();
    public final Function0 clock = CurrentTimeSupplier2.CURRENT_TIME;

    public ApiClient(Repository repository) {
        Intrinsics.checkNotNullParameter(repository, "repository");
        this.repository = repository;
        this.httpClient = repository.client;
        this.clientSupplier = LazyKt.lazy(new HttpClientProvider(this, 0));
    }

    /** Search tracing point (kept quiet). */
    public static void trace() {
    }

    /** Page (from 1) of the results for query; later pages continue from the page before, an OfflineCacheException once it is gone. */
    public final CatalogPage search(String query, int page, ItemType type) {
        String q = StringsKt.trim(query).toString();
        Triple key = new Triple(q, page, type);
        long now = ((Number) clock.invoke()).longValue();
        SearchPage previous = null;
        synchronized (cache) {
            SearchPage hit = (SearchPage) cache.get(key);
            if (hit != null && now - hit.at < CACHE_TTL_MS) {
                return hit.page;
            }
            if (page > 1) {
                previous = (SearchPage) cache.get(new Triple(q, page - 1, type));
            }
        }
        if (page > 1 && previous == null) {
            // The page before, with its cursor, is gone from the cache: the caller starts again from page 1.
            throw Repository.sneakyThrow(new OfflineCacheException("搜索结果已过期"));
        }
        return searchPage(previous, q, page, key);
    }

    /**
     * One page of a search, by SearchTask 0: a continued search uses only its cursor's source; a fresh
     * one tries COMMON, SERIES and WEBSITE in turn, skipping a source that failed in the last 30 s.
     * Ids shown on earlier pages are left out; the page and its cursor are cached under key.
     */
    final CatalogPage searchPage(SearchPage previous, String query, int page, Triple key) {
        return (CatalogPage) new SearchTask(previous, this, query, page, key).invoke();
    }

    /** One page of the content API's search in scope, continuing cursor when given. */
    public final SearchResponse searchSource(String query, ContentScope scope, SearchCursor cursor) {
        JSONObject data = repository.requestData("/search", Repository.params("query", query, "scope", String.valueOf(scope.priority),
                "offset", String.valueOf(cursor != null ? cursor.offset : 0), "search_id", cursor != null ? cursor.searchId : null,
                "passback", cursor != null ? cursor.passback : null), "搜索");
        int next = data.optInt("next_offset", -1);
        return new SearchResponse(Repository.seriesOf(data), data.optBoolean("has_more"), next >= 0 ? Integer.valueOf(next) : null,
                TextUtilsKt.optTrimmedString("search_id", data), TextUtilsKt.optTrimmedString("passback", data));
    }

    /** One page (from 1) of the web search, through client. */
    public final CatalogPage searchWebsite(String query, int page, OkHttpClient client) {
        Request request = (Request) repository.prepare(VideoApi.endpoint("/search/web"), Repository.params("query", query, "page", String.valueOf(page)), null, true).getFirst();
        String text;
        try (okhttp3.Response response = client.newCall(request).execute()) {
            text = (String) new DispatchFunction(1, null).invoke(response);
        } catch (Throwable thrown) {
            throw Repository.sneakyThrow(thrown);
        }
        JSONObject data;
        try {
            data = new JSONObject(text).optJSONObject("data");
        } catch (Throwable error) {
            throw Repository.sneakyThrow(new java.io.IOException("网页搜索返回格式异常", error));
        }
        if (data == null) {
            throw Repository.sneakyThrow(new java.io.IOException("网页搜索数据格式已变化"));
        }
        java.util.ArrayList items = Repository.seriesOf(data);
        return new CatalogPage(items, data.optBoolean("has_more") && !items.isEmpty(), null);
    }

    /** A stream of episode vid (Repository.resolveStream). */
    public final StreamInfo fetchEpisode(String vid, int quality, boolean forceRefresh, boolean forPlayback, java.util.List excludedUrls) {
        return repository.fetchEpisode(vid, quality, forceRefresh, forPlayback, excludedUrls);
    }
}
