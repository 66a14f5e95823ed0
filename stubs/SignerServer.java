// Stub signer: a small stand-in for the custom signing service a user enters as a custom algorithm (the app
// asks POST {address}/feature-hash and sends every field of the JSON answer as a request header). It runs on
// 127.0.0.1 and a free port and computes each answer from the request: an HMAC-SHA256, under its own key, of the
// URL, timestamp and body digest the app sends. It keeps the URLs it signed. Tests and the launcher enter its
// baseUrl() as a custom algorithm's address.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class SignerServer {
    /** The header the signature goes out in, and the key it is made with. */
    public static final String HEADER = "X-Feature-Hash";
    static final byte[] KEY = "stub-signer-key".getBytes(StandardCharsets.UTF_8);

    private final HttpServer server;
    /** The URLs signed, oldest first. */
    public final List<String> signedUrls = new CopyOnWriteArrayList<>();

    private SignerServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/feature-hash", this::featureHash);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "signer-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public static SignerServer start() throws IOException {
        return new SignerServer();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The signature the server gives url, ts and bodySha256. */
    public static String signature(String url, long ts, String bodySha256) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
        byte[] digest = mac.doFinal((url + "\n" + ts + "\n" + bodySha256).getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) sb.append(String.format("%02x", b & 255));
        return sb.toString();
    }

    private void featureHash(HttpExchange ex) throws IOException {
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, new JSONObject().put("error", "POST only"));
                return;
            }
            JSONObject in;
            try {
                in = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                send(ex, 400, new JSONObject().put("error", "body is not a JSON object"));
                return;
            }
            String url = in.optString("url", "");
            if (url.isEmpty() || !in.has("ts")) {
                send(ex, 400, new JSONObject().put("error", "url and ts are required"));
                return;
            }
            long ts = in.getLong("ts");
            String sign = signature(url, ts, in.optString("body_sha256", ""));
            signedUrls.add(url);
            send(ex, 200, new JSONObject().put(HEADER, sign).put("X-Feature-Ts", String.valueOf(ts)));
        } catch (Exception e) {
            send(ex, 500, new JSONObject(java.util.Collections.singletonMap("error", String.valueOf(e))));
        }
    }

    private static void send(HttpExchange ex, int code, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
