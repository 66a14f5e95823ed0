/*
 * Endpoint methods build parameter maps with params and pass them through prepare, which rebases
 * the URL, merges common, device and caller parameters, adds cookies and account headers and
 * signs, then through execute, which checks the caller's deadline before sending. requestJson and
 * requestData parse the reply and require code 0 before the parsers turn data into models. Paged
 * calls return cursors holding an offset, a session and sometimes the ids already seen, so pages
 * must be asked for in order. Details and resolved streams sit in bounded insertion-ordered
 * caches, and play-info starts with the strategy that last succeeded.
 */
package app.playback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.text.StringsKt;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The content API client: every catalog, ranking, discovery, recommendation, new-release,
 * search, detail and play-info request goes out here, signed by the current DeviceRegistrar, to
 * the content API at VideoApi.baseUrl() (the apiBaseUrl setting), and is read into the app's
 * models. Search goes through the ApiClient (its cache and cooldowns).
 */
public final class Repository {
    /**
     * Shared immutable empty list, used as the default for absent contents, seen ids and excluded
     * URLs.
     */
    public static final List EMPTY = CollectionsKt.emptyList();

    /**
     * Page length loadPage assumes when turning a page number into an offset: page 3 starts at
     * offset 40.
     */
    static final int PAGE_SIZE = 20;
    /**
     * Ten minutes, 600000 ms; an entry exactly that old still counts as fresh because
     * getCachedDetail compares with strictly greater.
     */
    static final long DETAIL_TTL_MS = 10 * 60 * 1000L;
    static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * Shared with the engine and exposed as dataSource, so cancelling the engine's dispatcher also
     * stops calls any other user of this client has running.
     */
    public final OkHttpClient client;
    /** The same client, under the name the player's data source reads. */
    public final OkHttpClient dataSource;
    public final Engine engine;
    public final StreamStore store;
    public final DeviceRegistrar registrar;
    public final PlaybackController controller;
    public final ApiClient apiClient;
    /** The signed-in account: its cookie and device headers go with every request; null when signed out. */
    public volatile AccountCredentials credentials;
    /**
     * Detail cache keyed by series id and guarded by synchronizing on the map itself; insertion
     * order decides eviction, and putting an existing key again keeps its old position.
     */
    public final LinkedHashMap<String, DetailCache> details = new LinkedHashMap<>();
    /** The play-info strategy that answered last; tried first next time. */
    public volatile EndpointResult lastEndpoint;

    public Repository(OkHttpClient client, DeviceRegistrar registrar, PlaybackController controller) {
        Intrinsics.checkNotNullParameter(client, "client");
        this.client = client;
        this.dataSource = client;
        this.engine = new Engine(client);
        this.store = new StreamStore();
        this.registrar = registrar;
        this.controller = controller;
        // The ApiClient is built last, so the Repository it receives already has every other field
        // assigned.
        this.apiClient = new ApiClient(this);
    }

    /** Kotlin-style defaults: bit 1 makes a new HTTP client. */
    public Repository(OkHttpClient client, DeviceRegistrar registrar, PlaybackController controller, int mask) {
        // Bit 1 or a null client yields a fresh client from newClient; otherwise the given client
        // is used as is.
        this((mask & 1) != 0 || client == null ? newClient() : client, registrar, controller);
    }

    public static OkHttpClient newClient() {
        // Connecting may take 10 s, each read 20 s, and the whole call, retries and redirects
        // included, at most 40 s.
        return new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).callTimeout(40, TimeUnit.SECONDS).build();
    }

    /** The registrar of the current signing mode (it changes when the user picks another algorithm). */
    public final DeviceRegistrar currentRegistrar() {
        PlaybackController controller = this.controller;
        if (controller != null) {
            // The controller's current registrar is read under its lock; with no controller, or
            // one holding none, the constructor's registrar is used, which may itself be null.
            synchronized (controller.lock) {
                if (controller.current != null) {
                    return controller.current;
                }
            }
        }
        return registrar;
    }

    // ---- transport -------------------------------------------------------------------------

    /**
     * Builds and signs a request to url (moved onto the content API) with the common parameters,
     * the device's parameters and params. When signing fails and allowUnsigned is set, it goes
     * out unsigned (the second value is then null).
     */
    public final Pair prepare(String url, Map params, byte[] body, boolean allowUnsigned) {
        try {
            // Parsing happens after rebasing, so a url that is not valid once moved fails here
            // with an IOException naming the url as given.
            HttpUrl parsed = HttpUrl.parse(VideoApi.rebase(url));
            if (parsed == null) {
                throw new IOException("接口地址无效：" + url);
            }
            HttpUrl.Builder builder = parsed.newBuilder();
            // Merge order matters: common parameters first, then the device profile's, then the
            // caller's; a later put with the same key replaces the value but keeps the key's first
            // position.
            LinkedHashMap<String, String> query = new LinkedHashMap<>();
            addAll(query, VideoApi.COMMON_PARAMS);
            DeviceRegistrar registrar = currentRegistrar();
            SignerProfile profile = null;
            Throwable registerError = null;
            // Registration errors are caught so the decision to fail can depend on allowUnsigned;
            // without any registrar the request simply goes out unsigned whatever that flag says.
            if (registrar != null) {
                try {
                    profile = registrar.getOrRegisterDevice();
                } catch (Throwable error) {
                    registerError = error;
                }
            }
            // Fails only when registration actually threw; a registrar that returns a null profile
            // without error still lets the request go out unsigned.
            if (profile == null && !allowUnsigned && registerError != null) {
                throw registerError;
            }
            if (profile != null) {
                addAll(query, profile.params);
            }
            addAll(query, params);
            for (Map.Entry<String, String> entry : query.entrySet()) {
                // setQueryParameter replaces any same-named parameter already in the url, so the
                // merged map wins over query text embedded in url.
                builder.setQueryParameter(entry.getKey(), entry.getValue());
            }
            String finalUrl = builder.build().toString();
            LinkedHashMap<String, String> headers = new LinkedHashMap<>();
            // Falls back to the registrar class's default agent when there is no device profile.
            headers.put("User-Agent", profile != null ? profile.userAgent : DeviceRegistrar.userAgent());
            StringBuilder cookie = new StringBuilder();
            if (profile != null) {
                for (Map.Entry<String, String> entry : profile.cookies.entrySet()) {
                    appendCookie(cookie, entry.getKey() + "=" + entry.getValue());
                }
            }
            // credentials is read once, so a single request never mixes two accounts if the field
            // is swapped from another thread.
            AccountCredentials account = this.credentials;
            if (account != null) {
                appendCookie(cookie, account.cookie);
                // Account device headers are added after User-Agent, so an entry of that name
                // replaces it.
                for (Object item : account.device.entrySet()) {
                    Map.Entry entry = (Map.Entry) item;
                    headers.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
            if (cookie.length() > 0) {
                headers.put("Cookie", cookie.toString());
            }
            SignedRequest signed = null;
            // Signing is tried only with both a registrar and a profile; when it succeeds, the
            // signed result's headers replace the built header map entirely.
            if (registrar != null && profile != null) {
                try {
                    signed = registrar.sign(finalUrl, headers, body);
                } catch (Throwable error) {
                    if (!allowUnsigned) {
                        throw error;
                    }
                }
            }
            Request.Builder request = new Request.Builder().url(finalUrl);
            Map<String, String> sentHeaders = signed != null ? signed.headers : headers;
            for (Map.Entry<String, String> entry : sentHeaders.entrySet()) {
                request.header(entry.getKey(), entry.getValue());
            }
            // A body turns the request into a JSON POST; without one the builder's default GET is
            // sent.
            if (body != null) {
                request.post(RequestBody.create(body, JSON));
            }
            return new Pair(request.build(), signed);
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, checked or not, rather than wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    private static void addAll(Map<String, String> into, Map from) {
        for (Object item : from.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            into.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
    }

    private static void appendCookie(StringBuilder sb, String pair) {
        // Null or blank pairs are skipped so no stray separator appears; others are joined with ";
        // ", so "a=1" then "b=2" gives "a=1; b=2".
        if (pair == null || StringsKt.isBlank(pair)) {
            return;
        }
        if (sb.length() > 0) {
            sb.append("; ");
        }
        sb.append(pair);
    }

    /** Sends a prepared request and hands the response to reader. */
    public final Object execute(Request request, kotlin.jvm.functions.Function1 reader) {
        // The deadline is checked before the call starts, so a cancelled or expired context never
        // sends a request.
        Deadline deadline = MediaUtils.currentContext();
        if (deadline != null) {
            deadline.checkActive();
        }
        // The response is closed as soon as reader returns, so reader must finish with the body
        // inside invoke and return nothing still backed by it.
        try (Response response = client.newCall(request).execute()) {
            return reader.invoke(response);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * A signed GET of url with params, read as a JSON object. The body may be at most 16 MiB and
     * must not be empty (DispatchFunction 1 reads it).
     */
    public final JSONObject requestJson(String url, Map params) {
        Pair prepared = prepare(url, params, null, false);
        // The signing result, null for an unsigned request, is handed to the body reader.
        final SignedRequest signed = (SignedRequest) prepared.getSecond();
        String text = (String) execute((Request) prepared.getFirst(), new DispatchFunction(1, signed));
        try {
            // A body that is not a JSON object becomes an IOException with the parse error as its
            // cause.
            return new JSONObject(text);
        } catch (Throwable error) {
            throw sneakyThrow(new IOException("接口返回格式异常", error));
        }
    }

    /** requestJson on a path of the content API, requiring code 0 and returning "data". */
    final JSONObject requestData(String path, Map params, String what) {
        JSONObject root = requestJson(VideoApi.endpoint(path), params);
        // A missing code counts as success; what names the feature in both error messages shown to
        // the user.
        int code = root.optInt("code", 0);
        if (code != 0) {
            throw sneakyThrow(new ApiException(code, what + "暂不可用（错误码 " + code + "）"));
        }
        JSONObject data = root.optJSONObject("data");
        if (data == null) {
            throw sneakyThrow(new IOException(what + "数据格式已变化"));
        }
        return data;
    }

    static LinkedHashMap<String, String> params(String... pairs) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // Arguments are read as key, value pairs; a null value drops its key and a trailing odd
        // key is ignored, so params("a","1","b",null,"c") gives {a=1}.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                map.put(pairs[i], pairs[i + 1]);
            }
        }
        return map;
    }

    static ArrayList<Series> seriesOf(JSONObject data) {
        ArrayList<Series> list = new ArrayList<>();
        CatalogParser.collectVideos(0, list, data);
        // Series are collected from the whole data object, passed through dedupeBySeries and
        // copied into a new list.
        return new ArrayList<Series>(MediaUtils.dedupeBySeries(list));
    }

    // ---- catalog ---------------------------------------------------------------------------

    /** The genres of a content type. */
    public final List load(ItemType type) {
        JSONObject data = requestData("/category/genres", params("type", type.key), "题材");
        ArrayList genres = new ArrayList();
        JSONArray array = data.optJSONArray("genres");
        if (array != null) {
            for (Object item : TextUtilsKt.toObjectList(array)) {
                JSONObject genre = (JSONObject) item;
                String id = TextUtilsKt.optTrimmedString("id", genre);
                String name = TextUtilsKt.cleanText(TextUtilsKt.optTrimmedString("name", genre));
                // Genres lacking an id or a name after trimming and cleaning are left out.
                if (!StringsKt.isBlank(id) && !StringsKt.isBlank(name)) {
                    genres.add(new Genre(id, name));
                }
            }
        }
        return genres;
    }

    /** One page (from 1) of a content type's catalog, optionally of one genre. */
    public final CatalogPage browse(int page, ItemType type, Genre genre) {
        JSONObject data = requestData("/category/page", params("type", type.key, "genre", genre != null ? genre.id : null, "page", String.valueOf(page)), type.label);
        ArrayList<Series> items = seriesOf(data);
        // An empty page ends paging even when the server still reports has_more.
        return new CatalogPage(items, data.optBoolean("has_more") && !items.isEmpty(), null);
    }

    /** browse under the name the home warm-up uses. */
    public final CatalogPage fetch(int page, ItemType type, Genre genre) {
        return browse(page, type, genre);
    }

    // ---- rankings --------------------------------------------------------------------------

    /** One page of a ranking board; page 1 starts over, later pages continue from holder.state. */
    public final CatalogPage loadBoard(Board board, int page, BoardHolder holder) {
        // Page 1 or lower clears the saved cursor; later pages read and replace holder.state, so a
        // holder serves one board and its pages must be asked for in order.
        if (page <= 1) {
            holder.state = null;
        }
        MobileRankCursor cursor = holder.state;
        PageSlice slice = rankSlice(board, cursor);
        holder.state = slice.next;
        return slice.page;
    }

    final PageSlice rankSlice(Board board, MobileRankCursor cursor) {
        JSONObject root = requestJson(VideoApi.endpoint("/rank/list"), params("content_id", board.key,
                "board_id", cursor != null ? cursor.boardId : null, "offset", String.valueOf(cursor != null ? cursor.offset : 0),
                "session_id", cursor != null ? cursor.sessionId : null));
        // The number of ids already seen is passed to the parser as startRank, so later pages
        // carry on from the entries shown before.
        int startRank = cursor != null && cursor.seen != null ? cursor.seen.size() : 0;
        return RankingParser.parseBoard(root, board, cursor, startRank);
    }

    /** A phone ranking page: the rank contents with their boards, and one board's series. */
    public final MobileRankPage loadRank(String contentId, String boardId, MobileRankCursor cursor) {
        Board board = Board.COMIC;
        // The loop does not stop at a match, so the last board whose key equals contentId is
        // chosen; an unknown contentId keeps COMIC.
        for (Board candidate : Board.values()) {
            if (candidate.key.equals(contentId)) {
                board = candidate;
            }
        }
        MobileRankCursor from = cursor;
        // A board id without a cursor starts that board at offset 0 with an empty session and no
        // seen ids.
        if (from == null && boardId != null && !StringsKt.isBlank(boardId)) {
            from = new MobileRankCursor(board.key, boardId, 0, "", EMPTY);
        }
        JSONObject root = requestJson(VideoApi.endpoint("/rank/list"), params("content_id", board.key,
                "board_id", from != null ? from.boardId : null, "offset", String.valueOf(from != null ? from.offset : 0),
                "session_id", from != null ? from.sessionId : null));
        // Parsing mirrors rankSlice, but the raw root is kept so the cell view's content selectors
        // can be read too.
        PageSlice slice = RankingParser.parseBoard(root, board, from, from != null && from.seen != null ? from.seen.size() : 0);
        JSONObject data = root.optJSONObject("data");
        JSONObject cellView = data != null ? data.optJSONObject("cell_view") : null;
        List contents = cellView != null ? SeriesParser.parseSelectors(cellView) : EMPTY;
        // The chosen board is the next cursor's, else the requested one, else the board's entry in
        // boardPlayKeys, which can be null when the map has none.
        String chosen = slice.next != null ? slice.next.boardId : from != null ? from.boardId : (String) ((Map) RankingParser.boardPlayKeys).get(board);
        return new MobileRankPage(contents, board.key, chosen, slice.page.items, slice.next);
    }

    // ---- discovery -------------------------------------------------------------------------

    /** The content type that discovery pages ask for (TV 找剧's 类型, handed on by MainActivity.loadDiscovery); null for every type. */
    public volatile ItemType discoveryType;

    /** One page of filtered discovery for selection, of discoveryType; cursor null for the first page. */
    public final FilteredDiscoveryPage load(DiscoverySelection selection, DiscoveryCursor cursor) {
        return discover(discoveryType, selection, cursor);
    }

    /** Page (from 1) of a saved discovery filter. */
    public final FilteredDiscoveryPage loadPage(int page, DiscoveryFilter filter, Object extra) {
        // Page numbers map to offsets by PAGE_SIZE with an empty session and no seen ids, so page
        // 2 asks for offset 20 and is not filtered against page 1.
        DiscoveryCursor cursor = page <= 1 ? null : new DiscoveryCursor((page - 1) * PAGE_SIZE, "", Collections.emptySet());
        return discover(filter.type, filter.selection, cursor);
    }

    final FilteredDiscoveryPage discover(ItemType type, DiscoverySelection selection, DiscoveryCursor cursor) {
        // A null type drops the type parameter; selection values are added after it, so a type key
        // among them replaces it.
        LinkedHashMap<String, String> query = params("type", type != null ? type.key : null);
        addAll(query, selection.values);
        int offset = cursor != null ? cursor.offset : 0;
        query.put("offset", String.valueOf(offset));
        if (cursor != null && !StringsKt.isBlank(cursor.sessionId)) {
            query.put("session_id", cursor.sessionId);
        }
        JSONObject data = requestData("/discover", query, "找剧");
        // Series whose ids appeared on earlier pages of the same cursor chain are filtered out.
        Set seen = cursor != null ? cursor.seen : Collections.emptySet();
        ArrayList items = new ArrayList();
        for (Series series : seriesOf(data)) {
            if (!seen.contains(series.id)) {
                items.add(series);
            }
        }
        int next = data.optInt("next_offset", -1);
        DiscoveryCursor nextCursor = null;
        // A next cursor needs has_more, a non-empty filtered page and a next_offset past the
        // current offset; a missing next_offset reads as -1 and ends paging.
        if (data.optBoolean("has_more") && !items.isEmpty() && next > offset) {
            LinkedHashSet nextSeen = new LinkedHashSet(seen);
            for (Object item : items) {
                nextSeen.add(((Series) item).id);
            }
            String session = TextUtilsKt.optTrimmedString("session_id", data);
            // A blank session from the server keeps the previous cursor's session id.
            nextCursor = new DiscoveryCursor(next, StringsKt.isBlank(session) && cursor != null ? cursor.sessionId : session, nextSeen);
        }
        StringBuilder summary = new StringBuilder();
        // The summary lists the labels of selected keys that have one, in selection order, then
        // the count: labelled keys A and B with 12 series give "A · B · 12 部".
        for (Object key : selection.values.keySet()) {
            Object label = DiscoverySelection.LABELS.get(key);
            if (label != null) {
                summary.append(label).append(" · ");
            }
        }
        summary.append(items.size()).append(" 部");
        return new FilteredDiscoveryPage(items, nextCursor, selection, summary.toString());
    }

    // ---- recommendations -------------------------------------------------------------------

    /** One page of recommendations; throws EmptyRecommendationException when the page is empty. */
    public final RecommendResult fetchCursor(RecommendationCursor cursor) {
        int offset = cursor != null ? cursor.offset : 0;
        // On the first page every cursor field is null and dropped by params, so only offset=0 is
        // sent.
        JSONObject data = requestData("/recommend", params("cell_id", cursor != null ? cursor.cellId : null,
                "session_id", cursor != null ? cursor.sessionId : null, "show_type", cursor != null ? cursor.showType : null,
                "client_template", cursor != null ? cursor.clientTemplate : null, "offset", String.valueOf(offset)), "推荐");
        JSONObject cellView = data.optJSONObject("cell_view");
        // Series are read from cell_view when present, else from the data object itself.
        ArrayList<Series> items = seriesOf(cellView != null ? cellView : data);
        int next = data.optInt("next_offset", -1);
        boolean hasMore = data.optBoolean("has_more");
        // Diagnostic text: 20 items from offset 0 with next 20 and more pending read "recommend
        // items=20 offset=0 next=20 hasMore=true".
        String note = "recommend items=" + items.size() + " offset=" + offset + " next=" + next + " hasMore=" + hasMore;
        if (items.isEmpty()) {
            // The exception carries the same diagnostic note as its message.
            throw sneakyThrow(new EmptyRecommendationException(note));
        }
        RecommendationCursor nextCursor = null;
        if (hasMore && next > offset) {
            String cellId = TextUtilsKt.optTrimmedString("cell_id", data);
            String session = TextUtilsKt.optTrimmedString("session_id", data);
            String showType = TextUtilsKt.optTrimmedString("show_type", data);
            String template = TextUtilsKt.optTrimmedString("client_template", data);
            // A blank template is stored as null; the other fields are kept as read, blank or not.
            nextCursor = new RecommendationCursor(next, cellId, session, showType, StringsKt.isBlank(template) ? null : template);
        }
        return new RecommendResult(items, nextCursor, note);
    }

    public final RecommendResult recommend(RecommendationCursor cursor) {
        return fetchCursor(cursor);
    }

    // ---- new releases ----------------------------------------------------------------------

    /** The releases of date (yyyyMMdd; blank for the server's default day), continued from cursor. */
    public final NewReleasePage loadNewReleases(String date, NewReleaseCursor cursor) {
        // A continuing cursor's date overrides the date argument, so later pages stay on the day
        // of the first.
        String day = cursor != null ? cursor.date : date;
        JSONObject data = requestData("/release/list", params("date", day == null || StringsKt.isBlank(day) ? null : day,
                "offset", String.valueOf(cursor != null ? cursor.offset : 0), "session_id", cursor != null ? cursor.sessionId : null), "新剧上线");
        String pageDate = TextUtilsKt.optTrimmedString("date", data);
        // When the reply lacks a valid date, the requested day is used, or "" when none was given.
        if (!MediaUtils.isValidDate(pageDate)) {
            pageDate = day != null ? day : "";
        }
        ArrayList dates = new ArrayList();
        JSONArray dateArray = data.optJSONArray("dates");
        if (dateArray != null) {
            for (int i = 0; i < dateArray.length(); i++) {
                String value = dateArray.optString(i);
                // Dates must pass isValidDate, and a repeated date keeps only its first position.
                if (MediaUtils.isValidDate(value) && !dates.contains(value)) {
                    dates.add(value);
                }
            }
        }
        ArrayList items = new ArrayList();
        HashSet ids = new HashSet();
        ResponseParser times = new ResponseParser(26);
        for (Object item : CatalogParser.toJsonList(data.opt("video_data"))) {
            JSONObject video = (JSONObject) item;
            Series series = CatalogParser.parseSeries(video, video);
            // Unparsable entries and series ids repeated on the same page are skipped.
            if (series == null || !ids.add(series.id)) {
                continue;
            }
            long publishAt = 0L;
            Iterator it = ((Sequence) times.invoke(video)).iterator();
            // The first positive timestamp the parser yields is kept; when there is none,
            // publishAt stays 0.
            while (it.hasNext() && publishAt <= 0L) {
                publishAt = (Long) it.next();
            }
            NewRelease release = new NewRelease(series, video.optBoolean("online"), TextUtilsKt.optTrimmedString("note", video), publishAt);
            // Each release is stamped with this page's date.
            items.add(release.withReleaseDate(pageDate));
        }
        int offset = cursor != null ? cursor.offset : 0;
        int next = data.optInt("next_offset", -1);
        // Same paging rule as discovery: has_more, a non-empty page and an advancing next_offset;
        // the cursor keeps pageDate, so the whole chain stays on one day.
        NewReleaseCursor nextCursor = data.optBoolean("has_more") && !items.isEmpty() && next > offset
                ? new NewReleaseCursor(next, pageDate, TextUtilsKt.optTrimmedString("session_id", data)) : null;
        return new NewReleasePage(pageDate, dates, items, nextCursor);
    }

    // ---- search ----------------------------------------------------------------------------

    /** One page (from 1) of search results for keyword. */
    public final CatalogPage search(String keyword, int page, ItemType type) {
        return apiClient.search(keyword, page, type);
    }

    /** search under the name the self-check uses: its first page asked of the server, not the page cache. */
    public final CatalogPage searchSeries(String keyword, int page, ItemType type) {
        return apiClient.searchPage(null, keyword, page, new Triple(keyword, page, type));
    }

    /** Title suggestions while typing. */
    public final List searchTitles(String query) {
        JSONObject data = requestData("/search/suggest", params("query", query), "搜索联想");
        ArrayList words = new ArrayList();
        JSONArray array = data.optJSONArray("words");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String word = TextUtilsKt.cleanText(array.optString(i));
                // Words are cleaned, blanks are dropped and a repeated word keeps its first
                // position.
                if (!StringsKt.isBlank(word) && !words.contains(word)) {
                    words.add(word);
                }
            }
        }
        return words;
    }

    // ---- detail ----------------------------------------------------------------------------

    /** A series' detail: its episodes (vids in order), related series, other seasons and rating. */
    public final SeriesDetail loadDetail(String id, boolean refresh, Object extra) {
        // refresh only skips reading the cache; the freshly loaded detail is still stored.
        if (!refresh) {
            SeriesDetail cached = getCachedDetail(id);
            if (cached != null) {
                return cached;
            }
        }
        JSONObject data = requestData("/series/detail", params("series_id", id), "剧集详情");
        JSONObject video = data.optJSONObject("video_detail");
        if (video == null) {
            // Replies without a video_detail object are read flat from data.
            video = data;
        }
        Series series = CatalogParser.parseSeries(video, data);
        // A reply for a different series id is reported as a format change rather than returned.
        if (series == null || !series.id.equals(id)) {
            throw sneakyThrow(new IOException("剧集详情数据格式已变化"));
        }
        // The later of the two schedule times is used, converted to milliseconds by toMillis.
        long publishAt = CatalogParser2.toMillis(Math.max(video.optLong("schedule_publish_time"), data.optLong("schedule_publish_time")));
        if (publishAt > 0L) {
            ReleaseInfo release = new ReleaseInfo(publishAt, ReleaseInfo.format("yyyyMMdd", publishAt), "");
            // Only a release still ahead replaces the badge and attaches the release info; a past
            // time leaves the series as parsed.
            if (ReleaseInfo.isUnreleased(release)) {
                String badge = release.badgeText();
                series = Series.copy(series, null, null, null, badge != null ? badge : series.badge, null, release, 46);
            }
        }
        ArrayList<Pair> indexed = new ArrayList<>();
        for (Object item : CatalogParser.toJsonList(video.opt("video_list"))) {
            JSONObject episode = (JSONObject) item;
            String vid = TextUtilsKt.optTrimmedString("vid", episode);
            // Only vids matching idPattern count; a missing vid_index defaults to one past the
            // number accepted so far, so the third accepted entry without an index gets 3.
            if (CatalogParser.idPattern.matches(vid)) {
                indexed.add(new Pair(episode.optInt("vid_index", indexed.size() + 1), vid));
            }
        }
        indexed.sort(new ItemComparator(3));
        ArrayList episodes = new ArrayList();
        for (Pair pair : indexed) {
            // After sorting, a repeated vid keeps only its first occurrence.
            if (!episodes.contains(pair.getSecond())) {
                episodes.add(pair.getSecond());
            }
        }
        ArrayList related = seriesList(data.opt("related"), id);
        ArrayList sameName = seriesList(data.opt("same_name"), id);
        SeriesSocial social = new SeriesSocial(data.optDouble("score", 0.0), TextUtilsKt.optTrimmedString("score_count", data));
        // The last flag records whether the reply had a same_name field at all, apart from whether
        // that field listed any series.
        SeriesDetail detail = new SeriesDetail(series, episodes, related, sameName, social, data.has("same_name"));
        synchronized (details) {
            details.put(id, new DetailCache(System.currentTimeMillis(), detail, true));
            // Above 60 entries the earliest inserted are removed; a refreshed id keeps its
            // original place in that order.
            while (details.size() > 60) {
                details.remove(details.keySet().iterator().next());
            }
        }
        return detail;
    }

    private static ArrayList seriesList(Object raw, String exceptId) {
        ArrayList result = new ArrayList();
        HashSet ids = new HashSet();
        // Seeding the id set with exceptId drops the series itself as well as any repeats.
        ids.add(exceptId);
        for (Object item : CatalogParser.toJsonList(raw)) {
            Series series = CatalogParser.parseSeries((JSONObject) item, (JSONObject) item);
            if (series != null && ids.add(series.id)) {
                result.add(series);
            }
        }
        return result;
    }

    public final SeriesDetail loadSeriesDetail(String id) {
        return loadDetail(id, false, null);
    }

    public final SeriesDetail getSeriesDetail(String id) {
        return loadDetail(id, false, null);
    }

    /** The detail under the name the grid's click task uses. */
    public final SeriesDetail getProgress(String id) {
        return loadDetail(id, false, null);
    }

    /** getCachedDetail under the name SeriesSelectAction calls (MainActivity.detailCache). */
    public final SeriesDetail find(String id) {
        return getCachedDetail(id);
    }

    /** The detail loaded in the last ten minutes, without any request; null when there is none. */
    public final SeriesDetail getCachedDetail(String id) {
        synchronized (details) {
            DetailCache cached = details.get(id);
            if (cached == null) {
                return null;
            }
            // An entry older than the TTL is removed on read: one stored 600001 ms ago is gone,
            // one stored exactly 600000 ms ago is still returned.
            if (System.currentTimeMillis() - cached.at > DETAIL_TTL_MS) {
                details.remove(id);
                return null;
            }
            return cached.detail;
        }
    }

    /** Series related to series: the detail's related list, else a search for query, the series itself left out. */
    public final List fetchRelated(Series series, String query) {
        SeriesDetail detail = getCachedDetail(series.id);
        if (detail == null) {
            // A missing or expired detail triggers a network load, so this call can block and
            // throw.
            detail = loadDetail(series.id, false, null);
        }
        // The search fallback runs only when the detail has no related series and query is
        // non-blank; otherwise the related list is returned even when empty.
        if (!detail.related.isEmpty() || query == null || StringsKt.isBlank(query)) {
            return detail.related;
        }
        ArrayList result = new ArrayList();
        // The fallback searches page 1 of ItemType.REAL.
        for (Object item : search(query, 1, ItemType.REAL).items) {
            if (!((Series) item).id.equals(series.id)) {
                result.add(item);
            }
        }
        return result;
    }

    /** The seasons of a series named query: search results whose title starts with it, in season order. */
    public final List loadList(String query) {
        String base = StringsKt.trim(query).toString();
        ArrayList result = new ArrayList();
        for (Object item : search(base, 1, ItemType.REAL).items) {
            // startsWith is case-sensitive against the trimmed query, so "Show" matches "Show 2"
            // but not "show 2".
            if (((Series) item).title.startsWith(base)) {
                result.add(item);
            }
        }
        // Season order; a title without a number counts as season 1.
        result.sort(new ItemComparator(1));
        return result;
    }

    // ---- streams ---------------------------------------------------------------------------

    /**
     * A playable stream of episode vid at the highest quality not above quality (480/720/1080).
     * forceRefresh skips the cached answer, skipCache neither reads nor keeps one, and streams
     * whose URL is in excludedUrls are passed over while another remains.
     */
    public final StreamInfo resolveStream(String vid, int quality, boolean forceRefresh, boolean forPlayback, boolean skipCache, List excludedUrls) {
        List excluded = excludedUrls != null ? excludedUrls : EMPTY;
        // The key joins vid and quality, e.g. "abc-q720", so each requested quality has its own
        // cache entry.
        String key = vid + "-q" + quality;
        if (!forceRefresh && !skipCache) {
            StreamInfo cached = store.get(key);
            // A cached stream is reused only when its episode is not marked broken, its URL is not
            // excluded and it has no expiry or more than 60 s left.
            if (cached != null && !store.isBroken(vid) && !excluded.contains(cached.url)
                    && (cached.expiresAt <= 0L || cached.expiresAt > System.currentTimeMillis() + 60000L)) {
                return cached;
            }
        }
        JSONObject model = playInfo(vid, quality);
        ArrayList<Pair> entries = new ArrayList<>();
        Object list = model.opt("video_list");
        // video_list may be an object keyed by name or an array whose entries are named video_1,
        // video_2 and so on; any other shape yields no entries.
        if (list instanceof JSONObject) {
            JSONObject object = (JSONObject) list;
            Iterator<String> names = object.keys();
            while (names.hasNext()) {
                String name = names.next();
                JSONObject entry = object.optJSONObject(name);
                if (entry != null) {
                    entries.add(new Pair(name, entry));
                }
            }
        } else if (list instanceof JSONArray) {
            JSONArray array = (JSONArray) list;
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.optJSONObject(i);
                if (entry != null) {
                    entries.add(new Pair("video_" + (i + 1), entry));
                }
            }
        }
        ResponseParser usable = new ResponseParser(1);
        ResponseParser labelled = new ResponseParser(2);
        ArrayList<Triple> candidates = new ArrayList<>();
        for (Pair entry : entries) {
            // Entries the first parser accepts are turned by the second into triples whose first
            // value is the height and third the entry JSON; those without a height are dropped.
            if ((Boolean) usable.invoke(entry)) {
                Triple triple = (Triple) labelled.invoke(entry);
                if (triple.getFirst() != null) {
                    candidates.add(triple);
                }
            }
        }
        // Highest first.
        candidates.sort(new ItemComparator(2));
        // Candidates whose main URL is excluded are set aside; if that leaves none, all candidates
        // are used again, so exclusion alone never makes resolution fail.
        ArrayList<Triple> open = new ArrayList<>();
        for (Triple candidate : candidates) {
            if (!excluded.contains(TextUtilsKt.unescapeJson(TextUtilsKt.optTrimmedString("main_url", (JSONObject) candidate.getThird())))) {
                open.add(candidate);
            }
        }
        if (open.isEmpty()) {
            open = candidates;
        }
        if (open.isEmpty()) {
            throw sneakyThrow(new IOException("播放信息没有可用资源"));
        }
        // The default is the lowest candidate, and the first at or below quality wins: heights
        // 1080, 720, 480 with quality 720 pick 720, and quality 360 falls back to 480.
        Triple chosen = open.get(open.size() - 1);
        for (Triple candidate : open) {
            if ((Integer) candidate.getFirst() <= quality) {
                chosen = candidate;
                break;
            }
        }
        JSONObject entry = (JSONObject) chosen.getThird();
        int height = (Integer) chosen.getFirst();
        ArrayList backups = new ArrayList();
        // Up to three backup URLs, backup_url_1 to backup_url_3, are kept in order when non-blank.
        for (int i = 1; i <= 3; i++) {
            String backup = TextUtilsKt.unescapeJson(TextUtilsKt.optTrimmedString("backup_url_" + i, entry));
            if (!StringsKt.isBlank(backup)) {
                backups.add(backup);
            }
        }
        String label = TextUtilsKt.optTrimmedString("quality_desc", entry);
        // The stream carries expiry 0, so a cached copy stays valid until evicted or its episode
        // is marked broken; height 720 without quality_desc is labelled "720p".
        StreamInfo info = new StreamInfo(TextUtilsKt.unescapeJson(TextUtilsKt.optTrimmedString("main_url", entry)), null,
                StringsKt.isBlank(label) ? height + "p" : label, 0L, vid, height, backups);
        // A successful resolve clears the broken mark so later calls may use the cache again; with
        // skipCache neither the store nor the mark is touched.
        if (!skipCache) {
            store.put(key, info);
            store.clearBroken(vid);
        }
        return info;
    }

    /** The play-info answer's video model, trying the strategy that answered last first. */
    final JSONObject playInfo(String vid, int quality) {
        // The kind that last succeeded goes first, then every other kind in declaration order,
        // each once.
        ArrayList<VideoSourceKind> order = new ArrayList<>();
        EndpointResult last = lastEndpoint;
        if (last != null) {
            order.add(last.kind);
        }
        for (VideoSourceKind kind : VideoSourceKind.values()) {
            if (!order.contains(kind)) {
                order.add(kind);
            }
        }
        Throwable failure = null;
        for (VideoSourceKind kind : order) {
            try {
                String endpoint = VideoApi.endpoint("/video/play_info");
                // Each strategy sends its kind's lower-case name as source, along with vid and
                // quality.
                Pair prepared = prepare(endpoint, params("vid", vid, "quality", String.valueOf(quality), "source", kind.name().toLowerCase()), null, false);
                JSONObject model = (JSONObject) execute((Request) prepared.getFirst(), new EpisodeMatcher(3, vid));
                // Success records the kind, so the next call starts with it.
                lastEndpoint = new EndpointResult(kind, endpoint, System.currentTimeMillis());
                return model;
            } catch (Throwable error) {
                failure = error;
                // Cancellation or an interrupted thread stops the loop at once, without trying the
                // remaining kinds.
                if (error instanceof java.util.concurrent.CancellationException || Thread.currentThread().isInterrupted()) {
                    break;
                }
                // Another strategy is worth a try only when this one's server answered.
                if (!(error instanceof PlaybackApiException) && !(error instanceof app.network.HttpException)) {
                    break;
                }
            }
        }
        // The last error is rethrown; the generic IOException appears only when no strategy was
        // tried at all.
        throw sneakyThrow(failure != null ? failure : new IOException("播放接口请求失败"));
    }

    /** resolveStream with Kotlin-style defaults: bits 4, 8, 16 make the flags false and 32 the list null. */
    public static StreamInfo resolveStream(Repository repository, String vid, int quality, boolean forceRefresh, boolean forPlayback, boolean skipCache, List excludedUrls, int mask) {
        // Each set bit forces its default: mask 36 (bits 4 and 32) makes forceRefresh false and
        // excludedUrls null while the other flags stay as given.
        return repository.resolveStream(vid, quality, (mask & 4) == 0 && forceRefresh, (mask & 8) == 0 && forPlayback,
                (mask & 16) == 0 && skipCache, (mask & 32) != 0 ? null : excludedUrls);
    }

    public static StreamInfo resolveStream$default(Repository repository, String vid, int quality, boolean forceRefresh, boolean forPlayback, boolean skipCache, List excludedUrls, int mask) {
        return resolveStream(repository, vid, quality, forceRefresh, forPlayback, skipCache, excludedUrls, mask);
    }

    public static StreamInfo resolveStreamDefault(Repository repository, String vid, int quality, boolean forceRefresh, boolean forPlayback, boolean skipCache, List excludedUrls, int mask) {
        return resolveStream(repository, vid, quality, forceRefresh, forPlayback, skipCache, excludedUrls, mask);
    }

    /** resolveStream under the name the episode action uses. */
    public final StreamInfo fetchEpisode(String vid, int quality, boolean forceRefresh, boolean forPlayback, List excludedUrls) {
        // Always reads and fills the cache, since skipCache is false.
        return resolveStream(vid, quality, forceRefresh, forPlayback, false, excludedUrls);
    }

    /** A stream for playback of vid at quality (the content type does not change the request). */
    public final StreamInfo resolve(String vid, int quality, ItemType type) {
        // Not forced, cache allowed, and without excluded URLs.
        return resolveStream(vid, quality, false, true, false, null);
    }

    /** The HTTP engine's dispatcher and connection pool, stopped when the activity goes. */
    public static final class Engine {
        public final Queue queue;
        public final Scheduler scheduler;

        Engine(OkHttpClient client) {
            this.queue = new Queue(client.dispatcher());
            this.scheduler = new Scheduler(client.connectionPool());
        }

        public static final class Queue {
            public final Dispatcher dispatcher;

            Queue(Dispatcher dispatcher) {
                this.dispatcher = dispatcher;
            }

            public final void cancelAll() {
                // Cancels the client's queued and running calls, including those of any other user
                // of the same client.
                dispatcher.cancelAll();
            }

            public final ExecutorService executor() {
                return dispatcher.executorService();
            }
        }

        public static final class Scheduler {
            public final ConnectionPool pool;

            Scheduler(ConnectionPool pool) {
                this.pool = pool;
            }

            public final void stop() {
                // Closes and removes the pool's idle connections; connections in use are not
                // affected.
                pool.evictAll();
            }
        }
    }

    /** Resolved streams per episode and quality, and the episodes whose stream failed to play. */
    public static final class StreamStore {
        /**
         * Insertion-ordered so put can evict the oldest key; every access is synchronized on the
         * store.
         */
        private final LinkedHashMap<String, StreamInfo> streams = new LinkedHashMap<>();
        /**
         * Episode ids whose stream failed; resolveStream bypasses its cache for them until a
         * successful resolve removes the mark.
         */
        private final HashSet<String> broken = new HashSet<>();

        public final synchronized StreamInfo get(String key) {
            return streams.get(key);
        }

        public final synchronized void put(String key, StreamInfo info) {
            streams.put(key, info);
            // Beyond 200 entries the earliest inserted are dropped; overwriting a key keeps its
            // original position.
            while (streams.size() > 200) {
                streams.remove(streams.keySet().iterator().next());
            }
        }

        /** The episode's stream did not play: the next resolve asks the server again. */
        public final synchronized void markEpisodeBroken(String vid) {
            broken.add(vid);
        }

        public final synchronized boolean isBroken(String vid) {
            return broken.contains(vid);
        }

        public final synchronized void clearBroken(String vid) {
            broken.remove(vid);
        }
    }

    /**
     * The cast to T is erased, so the throwable is rethrown as is even when checked; the
     * RuntimeException return type lets callers write throw sneakyThrow(...) so the compiler
     * treats that line as ending the method.
     */
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
