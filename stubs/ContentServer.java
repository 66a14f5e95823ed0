// Stub content server: a small working replacement of the app's content API (the app names only its hot-search
// address), on 127.0.0.1 and a free port. It holds its own data set (four series of three episodes each, with
// covers, two qualities per episode, release dates, one ranking content with its boards, a hot-search cell with
// topics, genres and bullet comments) and computes every answer from it: search matches titles, intros and tags,
// pages really page, boards rank by heat, discovery filters by genre, type and the other dimensions (theme, role,
// epoch, audience, status, online time) and sorts by heat or date. Video bytes answer Range requests with 206
// and Content-Range. Request signatures and device parameters are ignored. The app reaches it through the UI
// setting "apiBaseUrl".
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContentServer {
    /** One series of the data set. */
    public static final class Show {
        public final String id;
        public final String title;
        public final String intro;
        public final String genre;
        public final String type;
        public final int heat;
        /** yyyyMMdd the series went (or goes) online. */
        public final String releaseDate;
        public final boolean online;
        /** Discovery dimensions: category_dim_theme, category_dim_role, category_dim_epoch, gender, creation_status. */
        public final Map<String, String> dims = new LinkedHashMap<>();
        public final List<String> vids = new ArrayList<>();

        public Show(String id, String title, String intro, String genre, String type, int heat, String releaseDate, boolean online, String... dims) {
            this.id = id;
            this.title = title;
            this.intro = intro;
            this.genre = genre;
            this.type = type;
            this.heat = heat;
            this.releaseDate = releaseDate;
            this.online = online;
            String[] keys = {"category_dim_theme", "category_dim_role", "category_dim_epoch", "gender", "creation_status"};
            for (int i = 0; i < dims.length; i++) this.dims.put(keys[i], dims[i]);
            for (int i = 1; i <= 3; i++) {
                vids.add("71" + id.substring(3) + i);
            }
        }
    }

    public static final List<Show> SHOWS = new ArrayList<>();
    static final String[][] GENRES = {{"xianxia", "修仙"}, {"urban", "都市"}, {"romance", "甜宠"}};
    static final int[] QUALITIES = {720, 480};
    static final int PAGE = 2;

    static {
        SHOWS.add(new Show("7000000000000000101", "修仙归来当奶爸", "修仙千年的他回到都市，只想陪女儿长大。", "xianxia", "real", 980, "20240301", true, "family", "immortal", "modern", "male", "finished"));
        SHOWS.add(new Show("7000000000000000102", "都市修仙传", "凡人少年误入修仙门派，在都市里步步登顶。", "xianxia", "comic", 870, "20240302", true, "counterattack", "immortal", "ancient", "male", "ongoing"));
        SHOWS.add(new Show("7000000000000000103", "甜宠小娇妻", "契约婚姻里的甜蜜日常。", "romance", "real", 760, "20240303", true, "family", "ceo", "modern", "female", "finished"));
        SHOWS.add(new Show("7000000000000000104", "霸总的逆袭", "落魄少爷重回商界之巅，背后竟有修仙高人相助。", "urban", "ai", 650, "20991231", false, "counterattack", "ceo", "modern", "female", "ongoing"));
    }

    private final HttpServer server;
    /** Requests served, newest last ("GET /path?query"). */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Device registrations answered. */
    public volatile int registrations;
    /** When set, every video request is answered with this status (a failing media server). */
    public volatile int videoStatus;
    /** When set, every API request whose path and query contain this text is answered with 500 (a failing server). */
    public volatile String failing;

    private ContentServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public static ContentServer start() throws IOException {
        return new ContentServer();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            requests.add(ex.getRequestMethod() + " " + path + (ex.getRequestURI().getRawQuery() != null ? "?" + ex.getRequestURI().getRawQuery() : ""));
            if (path.startsWith("/v/") && videoStatus != 0) {
                send(ex, videoStatus, "text/plain", "unavailable".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String failOn = failing;
            if (failOn != null && (path + "?" + ex.getRequestURI().getRawQuery()).contains(failOn)) {
                send(ex, 500, "text/plain", "failing".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/v/")) {
                video(ex, path);
                return;
            }
            if (path.startsWith("/c/")) {
                send(ex, 200, "image/jpeg", cover(path));
                return;
            }
            Object data;
            switch (path) {
                case "/device/register": {
                    registrations++;
                    String token = Integer.toHexString((new String(body, StandardCharsets.UTF_8) + registrations).hashCode());
                    ex.getResponseHeaders().add("Set-Cookie", "install_token=" + token + "; Path=/");
                    JSONObject out = new JSONObject().put("device_id_str", "6" + String.format("%018d", registrations))
                            .put("install_id_str", "5" + String.format("%018d", registrations)).put("device_token", token).put("new_user", 1);
                    json(ex, out);
                    return;
                }
                case "/reading/bookapi/plan/v1/":
                    json(ex, hotSearch());
                    return;
                case "/feed/plan":
                    data = new JSONObject().put("tab_item", new JSONArray().put(new JSONObject().put("tab_type", 1))
                            .put(feedTab(q.getOrDefault("tab", "hot"))));
                    break;
                case "/feed/continue":
                    data = feedContinue(q);
                    break;
                case "/feed/category":
                    data = feedCategory(new JSONObject(new String(body, StandardCharsets.UTF_8)));
                    break;
                case "/search":
                    data = search(q);
                    break;
                case "/search/web":
                    data = pageOf(matching(q.getOrDefault("query", "")), (intParam(q, "page", 1) - 1) * PAGE);
                    break;
                case "/search/suggest": {
                    JSONArray words = new JSONArray();
                    for (Show show : matching(q.getOrDefault("query", ""))) words.put(show.title);
                    data = new JSONObject().put("words", words);
                    break;
                }
                case "/series/detail":
                    data = detail(q.getOrDefault("series_id", ""));
                    if (data == null) {
                        json(ex, new JSONObject().put("code", 404).put("message", "no such series"));
                        return;
                    }
                    break;
                case "/recommend":
                    data = recommend(intParam(q, "offset", 0));
                    break;
                case "/category/genres": {
                    JSONArray genres = new JSONArray();
                    for (String[] g : GENRES) genres.put(new JSONObject().put("id", g[0]).put("name", g[1]));
                    data = new JSONObject().put("genres", genres);
                    break;
                }
                case "/category/page": {
                    List<Show> list = new ArrayList<>();
                    for (Show show : SHOWS) {
                        if (show.type.equals(q.get("type")) && (q.get("genre") == null || show.genre.equals(q.get("genre")))) list.add(show);
                    }
                    data = pageOf(list, (intParam(q, "page", 1) - 1) * PAGE);
                    break;
                }
                case "/discover": {
                    List<Show> list = new ArrayList<>();
                    for (Show show : SHOWS) {
                        if ((q.get("genre") == null || show.genre.equals(q.get("genre"))) && (q.get("type") == null || show.type.equals(q.get("type")))
                                && show.dims.entrySet().stream().allMatch(d -> q.get(d.getKey()) == null || d.getValue().equals(q.get(d.getKey())))
                                && onlineWithin(show, q.get("online_time"))) list.add(show);
                    }
                    if ("hot".equals(q.get("sort"))) list.sort((a, b) -> b.heat - a.heat);
                    if ("new".equals(q.get("sort"))) list.sort((a, b) -> b.releaseDate.compareTo(a.releaseDate));
                    // One a page: each type holds two series, so 找剧 still pages.
                    data = pageOf(list, intParam(q, "offset", 0), 1).put("session_id", "discover-1");
                    break;
                }
                case "/release/list":
                    data = releases(q.get("date"), intParam(q, "offset", 0));
                    break;
                case "/rank/list":
                    data = ranking(q, intParam(q, "offset", 0));
                    break;
                case "/video/play_info":
                    data = playInfo(q.getOrDefault("vid", ""));
                    if (data == null) {
                        json(ex, new JSONObject().put("code", 404).put("message", "no such episode"));
                        return;
                    }
                    break;
                case "/danmaku":
                    data = comments(q.getOrDefault("vid", ""), Long.parseLong(q.getOrDefault("start_ms", "0")), Long.parseLong(q.getOrDefault("end_ms", "30000")));
                    if (data == null) {
                        send(ex, 404, "text/plain", "no such episode".getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    break;
                default:
                    send(ex, 404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
                    return;
            }
            json(ex, new JSONObject().put("code", 0).put("message", "ok").put("data", data));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- data set ------------------------------------------------------------------------

    JSONObject seriesJson(Show show, boolean full) throws Exception {
        String cover = baseUrl() + "/c/" + show.id.substring(show.id.length() - 3) + ".jpg";
        JSONObject o = new JSONObject().put("series_id", show.id).put("series_id_str", show.id).put("series_title", show.title)
                .put("title", show.title).put("series_cover", cover).put("cover", cover).put("series_intro", show.intro)
                .put("episode_cnt", show.vids.size()).put("first_vid", show.vids.get(0));
        JSONArray list = new JSONArray();
        for (int i = 0; i < (full ? show.vids.size() : 1); i++) {
            list.put(new JSONObject().put("vid", show.vids.get(i)).put("vid_index", i + 1));
        }
        return o.put("video_list", list);
    }

    static List<Show> matching(String query) {
        String needle = query.trim().toLowerCase(Locale.ROOT);
        List<Show> out = new ArrayList<>();
        if (needle.isEmpty()) return out;
        for (Show show : SHOWS) {
            String genreName = "";
            for (String[] g : GENRES) if (g[0].equals(show.genre)) genreName = g[1];
            if ((show.title + " " + show.intro + " " + genreName).toLowerCase(Locale.ROOT).contains(needle)) out.add(show);
        }
        return out;
    }

    /** online_time "days_N": online, and went online within the last N days (none given: any). */
    static boolean onlineWithin(Show show, String range) {
        if (range == null || !range.startsWith("days_")) return true;
        java.time.LocalDate date = java.time.LocalDate.parse(show.releaseDate, java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        return show.online && !date.isBefore(java.time.LocalDate.now().minusDays(Integer.parseInt(range.substring(5))));
    }

    /** A page of PAGE (or size) series from offset, with has_more and next_offset (the last page keeps its offset: the data ends there). */
    JSONObject pageOf(List<Show> list, int offset) throws Exception {
        return pageOf(list, offset, PAGE);
    }

    JSONObject pageOf(List<Show> list, int offset, int size) throws Exception {
        JSONArray items = new JSONArray();
        for (int i = Math.max(0, offset); i < Math.min(list.size(), offset + size); i++) items.put(seriesJson(list.get(i), false));
        boolean more = offset + size < list.size();
        return new JSONObject().put("video_data", items).put("has_more", more).put("next_offset", more ? offset + size : offset);
    }

    JSONObject search(Map<String, String> q) throws Exception {
        List<Show> found = matching(q.getOrDefault("query", ""));
        int offset = intParam(q, "offset", 0);
        return pageOf(found, offset).put("search_id", "s-" + Math.abs(q.getOrDefault("query", "").hashCode())).put("passback", String.valueOf(offset + PAGE));
    }

    JSONObject detail(String id) throws Exception {
        for (Show show : SHOWS) {
            if (!show.id.equals(id)) continue;
            JSONArray related = new JSONArray();
            JSONArray sameName = new JSONArray();
            for (Show other : SHOWS) {
                if (other != show && other.genre.equals(show.genre)) related.put(seriesJson(other, false));
            }
            JSONObject out = new JSONObject().put("video_detail", seriesJson(show, true)).put("score", 6.0 + show.heat / 250.0)
                    .put("score_count", (show.heat / 10) + "万").put("related", related).put("same_name", sameName);
            if (!show.online) out.put("schedule_publish_time", epochSeconds(show.releaseDate));
            return out;
        }
        return null;
    }

    JSONObject recommend(int offset) throws Exception {
        List<Show> byHeat = ranked();
        JSONObject page = pageOf(byHeat, offset);
        return new JSONObject().put("cell_view", new JSONObject().put("video_data", page.get("video_data"))).put("cell_id", "rec")
                .put("session_id", "rec-1").put("show_type", "grid").put("client_template", "t1")
                .put("next_offset", page.get("next_offset")).put("has_more", page.get("has_more"));
    }

    static List<Show> ranked() {
        List<Show> list = new ArrayList<>(SHOWS);
        list.sort((a, b) -> Integer.compare(b.heat, a.heat));
        return list;
    }

    JSONObject ranking(Map<String, String> q, int offset) throws Exception {
        List<Show> list = ranked();
        JSONArray items = new JSONArray();
        for (int i = offset; i < Math.min(list.size(), offset + PAGE); i++) {
            Show show = list.get(i);
            items.put(new JSONObject().put("series_id", show.id).put("title", show.title).put("cover", baseUrl() + "/c/" + show.id.substring(16) + ".jpg")
                    .put("episode_cnt", show.vids.size()).put("rec_text_item", new JSONObject().put("RecommendText", "热度 " + show.heat + "万")));
        }
        String content = q.getOrDefault("content_id", "comic");
        // Each content has its own boards: 漫剧 comic_series_*, 真人剧 human_*, AI 剧 ai_playlet_*.
        String boardKey = content.equals("real") ? "human" : content.equals("ai") ? "ai_playlet" : "comic_series";
        JSONArray boards = new JSONArray().put(new JSONObject().put("id", boardKey + "_hot_play").put("name", "热播榜").put("selected", true))
                .put(new JSONObject().put("id", boardKey + "_new").put("name", "新剧榜").put("selected", false));
        JSONArray contents = new JSONArray().put(new JSONObject().put("id", content).put("name", "漫剧").put("selected", true).put("boards", boards));
        JSONObject cellView = new JSONObject().put("rank_contents", contents).put("cell_data", new JSONArray().put(new JSONObject().put("video_data", items)));
        return new JSONObject().put("cell_view", cellView).put("next_offset", offset + PAGE).put("has_more", offset + PAGE < list.size()).put("session_id", "rank-1");
    }

    JSONObject releases(String date, int offset) throws Exception {
        JSONArray dates = new JSONArray();
        for (Show show : SHOWS) dates.put(show.releaseDate);
        String day = date != null ? date : SHOWS.get(0).releaseDate;
        JSONArray items = new JSONArray();
        for (Show show : SHOWS) {
            if (show.releaseDate.equals(day)) {
                items.put(seriesJson(show, false).put("online", show.online).put("note", show.online ? "" : "敬请期待")
                        .put("schedule_publish_time", show.online ? 0 : epochSeconds(show.releaseDate)).put("expected_publish_time", 0));
            }
        }
        return new JSONObject().put("date", day).put("dates", dates).put("video_data", items).put("next_offset", offset + items.length())
                .put("session_id", "rel-1").put("has_more", false);
    }

    static long epochSeconds(String yyyyMMdd) {
        return java.time.LocalDate.parse(yyyyMMdd, java.time.format.DateTimeFormatter.BASIC_ISO_DATE).atTime(20, 0)
                .atZone(java.time.ZoneId.of("Asia/Shanghai")).toEpochSecond();
    }

    /** The episode the app's signing-algorithm test always asks for: the first episode of the first series. */
    public static final String SAMPLE_VID = "7675424396831378456";

    JSONObject playInfo(String vid) throws Exception {
        if (SAMPLE_VID.equals(vid)) vid = SHOWS.get(0).vids.get(0);
        for (Show show : SHOWS) {
            if (!show.vids.contains(vid)) continue;
            JSONObject list = new JSONObject();
            int n = 1;
            for (int quality : QUALITIES) {
                String url = baseUrl() + "/v/" + vid + "_" + quality + ".mp4";
                list.put("video_" + n++, new JSONObject().put("main_url", url).put("backup_url_1", url).put("codec_type", "h264")
                        .put("quality_desc", quality + "p").put("vheight", quality));
            }
            return new JSONObject().put("video_model", new JSONObject().put("video_list", list).toString());
        }
        return null;
    }

    /**
     * Comments of a known episode: seven spread over its length, one every eighth of it from the first eighth (the
     * 4th asks viewers to 加群), each window listed latest first (the app orders them by time); null for others.
     */
    JSONObject comments(String vid, long startMs, long endMs) throws Exception {
        boolean known = false;
        for (Show show : SHOWS) known |= show.vids.contains(vid);
        if (!known) return null;
        JSONArray out = new JSONArray();
        for (int i = 6; i >= 0; i--) {
            long at = (i + 1) * (VIDEO_FRAMES * 1000L / VIDEO_FPS / 8);
            if (at >= startMs && at < endMs) {
                String text = i == 3 ? "加群领全集" : "第" + (i + 1) + "条弹幕";
                out.put(new JSONObject().put("id", vid + "-" + i).put("time_ms", at).put("author", "观众" + i).put("text", text));
            }
        }
        return new JSONObject().put("comments", out).put("next_start_ms", endMs);
    }

    // ---- feed -----------------------------------------------------------------------------

    JSONObject feedTab(String tab) throws Exception {
        List<Show> list = feedShows(tab);
        JSONArray videos = new JSONArray();
        for (int i = 0; i < Math.min(PAGE, list.size()); i++) videos.put(new JSONObject().put("video_detail", seriesJson(list.get(i), false)));
        return new JSONObject().put("tab_type", 16).put("session_id", "feed-" + tab).put("bookstore_id", "plan-" + tab).put("version_tag", "v1")
                .put("next_offset", PAGE).put("cell_data", new JSONArray().put(new JSONObject().put("cell_id_str", "cell-" + tab).put("video_data", videos)));
    }

    static List<Show> feedShows(String tab) {
        List<Show> list = new ArrayList<>();
        for (Show show : ranked()) {
            if (show.online && (tab.equals("hot") || show.type.equals(tab))) list.add(show);
        }
        return list;
    }

    JSONObject feedContinue(Map<String, String> q) throws Exception {
        String session = q.getOrDefault("session_id", "feed-hot");
        List<Show> list = feedShows(session.startsWith("feed-") ? session.substring(5) : "hot");
        int offset = intParam(q, "offset", 0);
        JSONObject page = pageOf(list, offset);
        return new JSONObject().put("cell_view", new JSONObject().put("video_data", page.get("video_data"))).put("next_offset", page.get("next_offset"))
                .put("session_id", session).put("has_more", page.get("has_more"));
    }

    JSONObject feedCategory(JSONObject body) throws Exception {
        String category = body.optString("category", "real");
        List<Show> list = feedShows(category);
        return pageOf(list, body.optInt("offset", 0)).put("session_id", "cat-" + category);
    }

    // ---- media ----------------------------------------------------------------------------

    /** Frames per second and length of every stub episode: VIDEO_FRAMES frames of H.264 at 10 fps (4 s). */
    public static final int VIDEO_FPS = 10;
    public static final int VIDEO_FRAMES = 40;
    /** Largest frame in bytes (a stand-in decoder's buffers must hold one). */
    public static final int VIDEO_FRAME_MAX = 600;

    /**
     * The bytes of one episode at one quality: a playable faststart MP4 (ftyp, moov, mdat) with one H.264 track of
     * VIDEO_FRAMES key frames of 320x240 whose payload bytes are computed from the name. The sample tables and the
     * avcC record (SPS and PPS, bit-packed below) follow ISO 14496-12/-15; the frames are not real pictures, so
     * only a stand-in decoder "decodes" them.
     */
    static byte[] videoBytes(String name) {
        int seed = name.hashCode();
        byte[][] frames = new byte[VIDEO_FRAMES][];
        for (int i = 0; i < VIDEO_FRAMES; i++) {
            byte[] frame = new byte[4 + 400 + ((seed >>> 8) & 0xFF) % (VIDEO_FRAME_MAX - 404)];
            int nal = frame.length - 4;
            frame[0] = (byte) (nal >>> 24);
            frame[1] = (byte) (nal >>> 16);
            frame[2] = (byte) (nal >>> 8);
            frame[3] = (byte) nal;
            frame[4] = 0x65; // an IDR slice
            for (int j = 5; j < frame.length; j++) {
                seed = seed * 1103515245 + 12345;
                frame[j] = (byte) (((seed >>> 16) & 0x7F) | 1); // never 00 00 0x: no start code inside
            }
            frames[i] = frame;
        }
        int timescale = 1000;
        int frameTicks = timescale / VIDEO_FPS;
        int duration = frameTicks * VIDEO_FRAMES;
        // SPS: baseline profile, level 3.0, 20x15 macroblocks; PPS: CAVLC, defaults.
        Bits sps = new Bits().u(8, 0x67).u(8, 66).u(8, 0xC0).u(8, 30).ue(0).ue(0).ue(2).ue(1).u(1, 0).ue(19).ue(14).u(1, 1).u(1, 1).u(1, 0).u(1, 0).trailing();
        Bits pps = new Bits().u(8, 0x68).ue(0).ue(0).u(1, 0).u(1, 0).ue(0).ue(0).ue(0).u(1, 0).u(2, 0).se(0).se(0).se(0).u(1, 1).u(1, 0).u(1, 0).trailing();
        byte[] spsBytes = sps.bytes();
        byte[] ppsBytes = pps.bytes();
        Mp4 avcC = new Mp4().u8(1).u8(66).u8(0xC0).u8(30).u8(0xFF).u8(0xE1).u16(spsBytes.length).raw(spsBytes).u8(1).u16(ppsBytes.length).raw(ppsBytes);
        Mp4 avc1 = new Mp4().zeros(6).u16(1).zeros(16).u16(320).u16(240).u32(0x00480000).u32(0x00480000).u32(0).u16(1).zeros(32).u16(0x18).u16(0xFFFF)
                .box("avcC", avcC);
        Mp4 stsz = new Mp4().u32(0).u32(0).u32(VIDEO_FRAMES);
        int mdatSize = 8;
        for (byte[] frame : frames) {
            stsz.u32(frame.length);
            mdatSize += frame.length;
        }
        Mp4 ftyp = new Mp4().raw("isom".getBytes(StandardCharsets.US_ASCII)).u32(0x200).raw("isomiso2avc1mp41".getBytes(StandardCharsets.US_ASCII));
        // The chunk offset points past ftyp and moov, whose size does not depend on it: built twice.
        byte[] moov = null;
        for (int pass = 0; pass < 2; pass++) {
            int offset = 8 + ftyp.size() + 8 + (moov == null ? 0 : moov.length) + 8;
            Mp4 stbl = new Mp4()
                    .box("stsd", new Mp4().u32(0).u32(1).box("avc1", avc1))
                    .box("stts", new Mp4().u32(0).u32(1).u32(VIDEO_FRAMES).u32(frameTicks))
                    .box("stsc", new Mp4().u32(0).u32(1).u32(1).u32(VIDEO_FRAMES).u32(1))
                    .box("stsz", stsz)
                    .box("stco", new Mp4().u32(0).u32(1).u32(offset));
            Mp4 minf = new Mp4()
                    .box("vmhd", new Mp4().u32(1).zeros(8))
                    .box("dinf", new Mp4().box("dref", new Mp4().u32(0).u32(1).box("url ", new Mp4().u32(1))))
                    .box("stbl", stbl);
            Mp4 mdia = new Mp4()
                    .box("mdhd", new Mp4().u32(0).u32(0).u32(0).u32(timescale).u32(duration).u16(0x55C4).u16(0))
                    .box("hdlr", new Mp4().u32(0).u32(0).raw("vide".getBytes(StandardCharsets.US_ASCII)).zeros(12).raw("VideoHandler\0".getBytes(StandardCharsets.US_ASCII)))
                    .box("minf", minf);
            Mp4 trak = new Mp4()
                    .box("tkhd", new Mp4().u32(3).u32(0).u32(0).u32(1).u32(0).u32(duration).zeros(8).u16(0).u16(0).u16(0).u16(0).matrix().u32(320 << 16).u32(240 << 16))
                    .box("mdia", mdia);
            Mp4 body = new Mp4()
                    .box("mvhd", new Mp4().u32(0).u32(0).u32(0).u32(timescale).u32(duration).u32(0x00010000).u16(0x0100).zeros(10).matrix().zeros(24).u32(2))
                    .box("trak", trak);
            moov = body.bytes();
        }
        Mp4 file = new Mp4().box("ftyp", ftyp).box("moov", new Mp4().raw(moov)).u32(mdatSize).raw("mdat".getBytes(StandardCharsets.US_ASCII));
        for (byte[] frame : frames) file.raw(frame);
        return file.bytes();
    }

    /** Big-endian MP4 box writer. */
    static final class Mp4 {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Mp4 u8(int v) {
            out.write(v);
            return this;
        }

        Mp4 u16(int v) {
            return u8(v >>> 8).u8(v);
        }

        Mp4 u32(int v) {
            return u16(v >>> 16).u16(v);
        }

        Mp4 zeros(int n) {
            for (int i = 0; i < n; i++) out.write(0);
            return this;
        }

        Mp4 raw(byte[] b) {
            out.write(b, 0, b.length);
            return this;
        }

        /** The identity transformation matrix of mvhd and tkhd. */
        Mp4 matrix() {
            return u32(0x00010000).u32(0).u32(0).u32(0).u32(0x00010000).u32(0).u32(0).u32(0).u32(0x40000000);
        }

        Mp4 box(String type, Mp4 content) {
            byte[] body = content.bytes();
            return u32(8 + body.length).raw(type.getBytes(StandardCharsets.US_ASCII)).raw(body);
        }

        int size() {
            return out.size();
        }

        byte[] bytes() {
            return out.toByteArray();
        }
    }

    /** H.264 RBSP bit writer (u(n), ue(v), se(v) and the trailing stop bit). */
    static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current;
        private int count;

        Bits u(int n, int v) {
            for (int i = n - 1; i >= 0; i--) {
                current = current << 1 | (v >>> i & 1);
                if (++count == 8) {
                    out.write(current);
                    current = 0;
                    count = 0;
                }
            }
            return this;
        }

        Bits ue(int v) {
            int code = v + 1;
            int bits = 32 - Integer.numberOfLeadingZeros(code);
            return u(bits - 1, 0).u(bits, code);
        }

        Bits se(int v) {
            return ue(v <= 0 ? -2 * v : 2 * v - 1);
        }

        Bits trailing() {
            u(1, 1);
            while (count != 0) u(1, 0);
            return this;
        }

        byte[] bytes() {
            return out.toByteArray();
        }
    }

    private void video(HttpExchange ex, String path) throws IOException {
        String name = path.substring(3);
        boolean known = false;
        for (Show show : SHOWS) for (String vid : show.vids) for (int quality : QUALITIES) known |= name.equals(vid + "_" + quality + ".mp4");
        if (!known) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] bytes = videoBytes(name);
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
        ex.getResponseHeaders().add("Accept-Ranges", "bytes");
        if (m == null || !m.matches() || m.group(1).isEmpty() && m.group(2).isEmpty()) {
            send(ex, 200, "video/mp4", bytes);
            return;
        }
        long total = bytes.length;
        long start;
        long end;
        if (m.group(1).isEmpty()) {
            start = Math.max(0, total - Long.parseLong(m.group(2)));
            end = total - 1;
        } else {
            start = Long.parseLong(m.group(1));
            end = m.group(2).isEmpty() ? total - 1 : Math.min(Long.parseLong(m.group(2)), total - 1);
        }
        if (start >= total || start > end) {
            ex.getResponseHeaders().add("Content-Range", "bytes */" + total);
            send(ex, 416, "text/plain", new byte[0]);
            return;
        }
        ex.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + total);
        byte[] part = new byte[(int) (end - start + 1)];
        System.arraycopy(bytes, (int) start, part, 0, part.length);
        send(ex, 206, "video/mp4", part);
    }

    /** A small JPEG cover drawn from the series number. */
    static byte[] cover(String path) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(60, 80, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int color = 0x336699 ^ (path.hashCode() & 0xFFFFFF);
        for (int y = 0; y < 80; y++) for (int x = 0; x < 60; x++) image.setRGB(x, y, y < 40 ? color : ~color & 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    // ---- hot search -----------------------------------------------------------------------

    JSONObject hotSearch() throws Exception {
        JSONArray guesses = new JSONArray();
        JSONArray board = new JSONArray();
        List<Show> byHeat = ranked();
        for (int i = 0; i < byHeat.size(); i++) {
            JSONObject card = seriesJson(byHeat.get(i), false).put("rank", i + 1);
            board.put(card);
            if (i < 2) guesses.put(card);
        }
        JSONArray topics = new JSONArray();
        for (String[] g : new String[][]{{"修仙", "98万"}, {"甜宠", "76万"}}) {
            topics.put(new JSONObject().put("title", g[0]).put("url", "app://s?directQueryWord=" + java.net.URLEncoder.encode(g[0], StandardCharsets.UTF_8))
                    .put("secondary_info_list", new JSONArray().put(new JSONObject().put("content", g[1]))));
        }
        JSONArray lynx = new JSONArray().put(new JSONObject().put("video_data", guesses)
                .put("cell_data", new JSONArray().put(new JSONObject().put("cell_name", "热搜榜").put("video_data", board).put("video_topic", topics))));
        // lynx_data comes as a JSON string, as the app also accepts.
        return new JSONObject().put("code", 0).put("data", new JSONArray().put(new JSONObject().put("lynx_data", lynx.toString())));
    }

    // ---- plumbing -------------------------------------------------------------------------

    static int intParam(Map<String, String> q, String key, int fallback) {
        try {
            return Integer.parseInt(q.get(key));
        } catch (Exception e) {
            return fallback;
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null) return out;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8);
            out.put(k, v);
        }
        return out;
    }

    private static void json(HttpExchange ex, JSONObject body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
