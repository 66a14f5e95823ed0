package app.playback;

import app.ui.UiSettings;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One QR login attempt against the login server: get_qrcode fills token, checkQrStatus polls it,
 * loadAccountInfo turns the confirmed login into credentials. The server address is the
 * loginBaseUrl UI setting. The request in flight is kept as activeCall (also read as request) so
 * a dismissed dialog can cancel it.
 */
public final class QrLoginClient {
    public static final String BASE_URL_KEY = "loginBaseUrl";

    public final OkHttpClient client;
    public String token = "";
    public String redirectUrl = "";
    public volatile Call activeCall;
    public volatile Call request;

    public QrLoginClient(OkHttpClient client) {
        this.client = client;
    }

    /** The login server's base URL from the settings; blank or invalid is an error. */
    public static HttpUrl baseUrl() throws IOException {
        String base = UiSettings.getSetting(BASE_URL_KEY, "").trim();
        HttpUrl url = HttpUrl.parse(base.endsWith("/") ? base : base + "/");
        if (base.isEmpty() || url == null) {
            throw new IOException("未设置账号服务器地址");
        }
        return url;
    }

    /** path relative to the base URL (a leading "/" is dropped), with the query parameters added. */
    public static HttpUrl endpoint(String path, Map query) throws IOException {
        HttpUrl url = baseUrl().resolve(path.startsWith("/") ? path.substring(1) : path);
        if (url == null) {
            throw new IOException("账号接口地址无效");
        }
        HttpUrl.Builder builder = url.newBuilder();
        if (query != null) {
            for (Iterator it = query.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                builder.addQueryParameter(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        return builder.build();
    }

    /** GET on the login server; a non-2xx answer is an IOException. */
    public static String request(QrLoginClient client, String path, Map query, int mask) throws IOException {
        return client.execute(new Request.Builder().url(endpoint(path, query)).get().build(), false);
    }

    public String execute(Request req, boolean allowRedirect) throws IOException {
        Call call = this.client.newCall(req);
        this.activeCall = call;
        this.request = call;
        try (Response response = call.execute()) {
            if (!response.isSuccessful() && !(allowRedirect && response.isRedirect())) {
                throw new IOException("HTTP " + response.code());
            }
            ResponseBody body = response.body();
            return body == null ? "" : body.string();
        }
    }

    /**
     * Unwraps {"data":{…},"message":"success"}. Any other message, or a non-zero error_code, is
     * an IOException with the server's description.
     */
    public static JSONObject parseResponse(String text) throws IOException {
        JSONObject root;
        try {
            root = new JSONObject(text);
        } catch (JSONException e) {
            throw new IOException("账号接口返回无法解析");
        }
        JSONObject data = root.optJSONObject("data");
        String message = root.optString("message", "success");
        if (root.optInt("error_code", 0) != 0 || !"success".equals(message)) {
            String description = data != null ? data.optString("description", "") : "";
            throw new IOException(description.isEmpty() ? message : description);
        }
        return data != null ? data : root;
    }

    /**
     * false while the code waits to be scanned or confirmed, true once confirmed; a refused or
     * expired code is an IOException.
     */
    public boolean checkQrStatus() throws IOException {
        Map query = new LinkedHashMap();
        query.put("token", this.token);
        JSONObject data = parseResponse(request(this, "/passport/web/check_qrconnect/", query, 0));
        String status = data.optString("status", "");
        switch (status) {
            case "confirmed":
                this.redirectUrl = data.optString("redirect_url", "");
                return true;
            case "expired":
                throw new IOException("二维码已过期，请刷新后重新扫码");
            case "refused":
                throw new IOException("已在手机上拒绝登录");
            default:
                return false;
        }
    }

    /**
     * After confirmation: visits redirect_url by hand (only on the login server's host), which
     * hands out the session cookies, then builds the "k=v; …" cookie from the jar.
     */
    public AccountCredentials loadAccountInfo() throws IOException {
        HttpUrl base = baseUrl();
        HttpUrl redirect = this.redirectUrl.isEmpty() ? null : base.resolve(this.redirectUrl);
        if (redirect != null && redirect.host().equals(base.host()) && redirect.port() == base.port()) {
            execute(new Request.Builder().url(redirect).get().build(), true);
        }
        CookieJar jar = this.client.cookieJar();
        String cookie = jar instanceof CookieStore ? ((CookieStore) jar).cookieHeader(base) : "";
        if (cookie.isEmpty()) {
            throw new IOException("登录未返回会话，请重新扫码");
        }
        return new AccountCredentials(cookie, "", "", new LinkedHashMap());
    }
}
