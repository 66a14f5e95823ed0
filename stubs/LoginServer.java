// Stub login server: a plain stand-in for the sign-in service behind the app's QR login and cloud history
// (the app names no address for it), on 127.0.0.1 and a free port. It issues QR tokens with a PNG drawn from
// the token, reports each token "new" until a run or test confirms it here (scan/confirm/refuse), then hands
// out a one-time ticket whose redirect sets a session cookie. With that cookie the account endpoints answer
// from its small data set of users: /account/profile, /account/history (what was uploaded, newest first) and
// POST /account/progress (kept, a newer record per series replacing an older one). The app reaches it through
// the UI setting "loginBaseUrl". Codes past their lifetime report "expired"; revokeSessions() makes every
// issued session cookie refused (401), as an expired login would be.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class LoginServer {
    /** The users a confirmation can sign in: id to nickname. */
    private static final Map<String, String> USERS = new LinkedHashMap<>();

    static {
        USERS.put("7001", "小明");
        USERS.put("7002", "追剧达人");
    }

    /** One issued QR code. */
    private static final class Code {
        final String token;
        final long expiresAtMs;
        volatile String status = "new";
        volatile String userId;
        volatile String ticket;

        Code(String token, long expiresAtMs) {
            this.token = token;
            this.expiresAtMs = expiresAtMs;
        }
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Code> codes = new ConcurrentHashMap<>();
    private final Map<String, String> tickets = new ConcurrentHashMap<>();
    /** session cookie value to user id */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** user id to (series id to uploaded record) */
    private final Map<String, Map<String, JSONObject>> progress = new ConcurrentHashMap<>();
    private volatile int qrLifetimeSeconds = 180;
    private volatile String latestToken;
    /** Requests served, newest last ("GET /path?query"). */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private LoginServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "login-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public static LoginServer start() throws IOException {
        return new LoginServer();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Lifetime of the codes issued from now on (the app shows at least 1 s). */
    public void setQrLifetime(int seconds) {
        qrLifetimeSeconds = seconds;
    }

    /** The token of the newest QR code issued, or null. */
    public String latestToken() {
        return latestToken;
    }

    /** The phone scanned the code: its status becomes "scanned". */
    public void scan(String token) {
        code(token).status = "scanned";
    }

    /** The phone confirmed the login as the first user of the data set. */
    public void confirm(String token) {
        confirm(token, USERS.keySet().iterator().next());
    }

    public void confirm(String token, String userId) {
        if (!USERS.containsKey(userId)) throw new IllegalArgumentException("no user " + userId);
        Code code = code(token);
        code.userId = userId;
        code.ticket = newId();
        tickets.put(code.ticket, userId);
        code.status = "confirmed";
    }

    /** The phone refused the login. */
    public void refuse(String token) {
        code(token).status = "refused";
    }

    /** Every session handed out so far is refused from now on. */
    public void revokeSessions() {
        sessions.clear();
    }

    /** The nickname the data set gives a user. */
    public static String nickname(String userId) {
        return USERS.get(userId);
    }

    /** The series ids a user has uploaded progress for. */
    public List<String> uploadedSeries(String userId) {
        return new ArrayList<>(progress.getOrDefault(userId, new LinkedHashMap<>()).keySet());
    }

    private Code code(String token) {
        Code code = token == null ? null : codes.get(token);
        if (code == null) throw new IllegalArgumentException("no QR token " + token);
        return code;
    }

    private String newId() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
            switch (path) {
                case "/passport/web/get_qrcode/":
                    getQrcode(ex);
                    return;
                case "/passport/web/check_qrconnect/":
                    checkQrconnect(ex, query);
                    return;
                case "/passport/sso/finish/":
                    finish(ex, query);
                    return;
                case "/account/profile":
                case "/account/history":
                case "/account/progress":
                    account(ex, path);
                    return;
                default:
                    send(ex, 404, error("not found"));
            }
        } catch (Exception e) {
            send(ex, 500, error(String.valueOf(e.getMessage())));
        } finally {
            ex.close();
        }
    }

    private void getQrcode(HttpExchange ex) throws Exception {
        String token = newId();
        long lifetime = qrLifetimeSeconds;
        Code code = new Code(token, System.currentTimeMillis() + lifetime * 1000L);
        codes.put(token, code);
        latestToken = token;
        JSONObject data = new JSONObject()
                .put("token", token)
                .put("qrcode", "data:image/png;base64," + Base64.getEncoder().encodeToString(qrPng(token)))
                .put("expire_time", System.currentTimeMillis() / 1000 + lifetime);
        send(ex, 200, ok(data));
    }

    private void checkQrconnect(HttpExchange ex, Map<String, String> query) throws Exception {
        Code code = codes.get(query.getOrDefault("token", ""));
        if (code == null) {
            send(ex, 200, error("二维码无效"));
            return;
        }
        String status = code.status;
        if (!"confirmed".equals(status) && System.currentTimeMillis() >= code.expiresAtMs) {
            status = "expired";
        }
        JSONObject data = new JSONObject().put("status", status);
        if ("confirmed".equals(status)) {
            data.put("redirect_url", baseUrl() + "passport/sso/finish/?ticket=" + code.ticket);
        }
        send(ex, 200, ok(data));
    }

    /** Redeems a ticket once: sets the session cookie. */
    private void finish(HttpExchange ex, Map<String, String> query) throws Exception {
        String userId = tickets.remove(query.getOrDefault("ticket", ""));
        if (userId == null) {
            send(ex, 403, error("票据无效或已使用"));
            return;
        }
        String session = newId();
        sessions.put(session, userId);
        ex.getResponseHeaders().add("Set-Cookie", "sessionid=" + session + "; Path=/; HttpOnly");
        send(ex, 200, ok(new JSONObject().put("user_id", userId)));
    }

    private void account(HttpExchange ex, String path) throws Exception {
        String userId = sessionUser(ex);
        if (userId == null) {
            send(ex, 401, error("登录态已失效"));
            return;
        }
        Map<String, JSONObject> records = progress.computeIfAbsent(userId, k -> new ConcurrentHashMap<>());
        switch (path) {
            case "/account/profile":
                send(ex, 200, ok(new JSONObject().put("id", userId).put("nickname", USERS.get(userId))));
                return;
            case "/account/history": {
                List<JSONObject> list = new ArrayList<>(records.values());
                list.sort((a, b) -> Long.compare(b.optLong("updatedAt"), a.optLong("updatedAt")));
                send(ex, 200, ok(new JSONObject().put("list", new JSONArray(list))));
                return;
            }
            default: {
                if (!"POST".equals(ex.getRequestMethod())) {
                    send(ex, 405, error("POST only"));
                    return;
                }
                JSONObject record = new JSONObject(readBody(ex));
                String seriesId = record.getJSONObject("series").getString("id");
                if (record.optString("episodeId").isEmpty()) {
                    send(ex, 400, error("缺少 episodeId"));
                    return;
                }
                JSONObject kept = records.get(seriesId);
                if (kept == null || kept.optLong("updatedAt") < record.optLong("updatedAt")) {
                    records.put(seriesId, record);
                }
                send(ex, 200, ok(new JSONObject()));
            }
        }
    }

    private String sessionUser(HttpExchange ex) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers == null) return null;
        for (String header : headers) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("sessionid")) {
                    String user = sessions.get(kv[1]);
                    if (user != null) return user;
                }
            }
        }
        return null;
    }

    /** A 25x25 grid of dark and light cells drawn from the token's SHA-256 (no real QR encoding), 8 px a cell. */
    private static byte[] qrPng(String token) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(token.getBytes(StandardCharsets.UTF_8));
        int cells = 25, scale = 8;
        BufferedImage image = new BufferedImage(cells * scale, cells * scale, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < cells; y++) {
            for (int x = 0; x < cells; x++) {
                int bit = y * cells + x;
                boolean dark = ((hash[(bit / 8) % hash.length] >> (bit % 8)) & 1) == 1;
                int rgb = dark ? 0x000000 : 0xFFFFFF;
                for (int dy = 0; dy < scale; dy++) {
                    for (int dx = 0; dx < scale; dx++) image.setRGB(x * scale + dx, y * scale + dy, rgb);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String ok(JSONObject data) throws Exception {
        return new JSONObject().put("data", data).put("message", "success").toString();
    }

    private static String error(String description) {
        try {
            return new JSONObject().put("data", new JSONObject().put("description", description)).put("message", "error").put("error_code", 1).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String part : raw.split("&")) {
            String[] kv = part.split("=", 2);
            out.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return out;
    }
}
