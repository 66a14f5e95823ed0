package app.core;

import app.playback.AccountCredentials;
import app.playback.CloudProfile;
import app.playback.CloudProgress;
import app.playback.MediaUtils;
import app.playback.QrLoginClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account endpoints of the login server: profile, cloud watch history and progress upload.
 * Blocking; failures are IOExceptions. Every request carries the session cookie, the credentials'
 * device headers and the registered device_id/iid.
 */
public final class AccountApi {
    public final OkHttpClient client;
    // The device registrar the login registers with (AccountManager.loginWithCookie reads it).
    public final Object signer;

    public AccountApi(OkHttpClient client, Object signer) {
        this.client = client;
        this.signer = signer;
    }

    /** The signed-in profile; a refused session (401) or an error answer is an IOException. */
    public CloudProfile loadProfile(AccountCredentials credentials) throws IOException {
        JSONObject data = QrLoginClient.parseResponse(call(credentials, "/account/profile", null));
        String id = data.optString("id", "");
        if (id.isEmpty()) {
            throw new IOException("账号资料缺少用户 ID");
        }
        return new CloudProfile(id, data.optString("nickname", ""));
    }

    /** loadProfile for callers that do not declare IOException (it is still thrown). */
    public CloudProfile fetchProfile(AccountCredentials credentials) {
        try {
            return loadProfile(credentials);
        } catch (IOException e) {
            throw AccountApi.<RuntimeException>rethrow(e);
        }
    }

    /**
     * The cloud watch history, one CloudProgress per record, in the server's order. Failures are
     * IOExceptions, thrown undeclared (callers catch Throwable or let it propagate).
     */
    public List fetchHistory(AccountCredentials credentials) {
        JSONArray list;
        try {
            list = QrLoginClient.parseResponse(call(credentials, "/account/history", null)).optJSONArray("list");
        } catch (IOException e) {
            throw AccountApi.<RuntimeException>rethrow(e);
        }
        ArrayList out = new ArrayList();
        if (list == null) {
            return out;
        }
        try {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                out.add(new CloudProgress(MediaUtils.parseSeries(item.getJSONObject("series")), item.getString("episodeId"), item.optInt("episodeIndex"),
                        item.optLong("position"), item.optLong("duration"), item.optLong("updatedAt"), item.optInt("episodeCount")));
            }
        } catch (JSONException e) {
            throw AccountApi.<RuntimeException>rethrow(new IOException("云端记录格式错误：" + e.getMessage()));
        }
        return out;
    }

    /** Uploads one series' progress; any 2xx answer is success. */
    public void uploadProgress(AccountCredentials credentials, CloudProgress progress, int episodeCount) throws IOException {
        JSONObject body;
        try {
            body = new JSONObject().put("series", progress.series.toJson()).put("episodeId", progress.episodeId).put("episodeIndex", progress.episodeIndex)
                    .put("position", progress.position).put("duration", progress.duration).put("updatedAt", progress.updatedAt).put("episodeCount", episodeCount);
        } catch (JSONException e) {
            throw new IOException(e.getMessage());
        }
        QrLoginClient.parseResponse(call(credentials, "/account/progress", body));
    }

    /** Throws t unchanged, checked or not. */
    @SuppressWarnings("unchecked")
    public static <T extends Throwable> T rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /** GET, or POST of a JSON body when body is not null. */
    public String call(AccountCredentials credentials, String path, JSONObject body) throws IOException {
        Map query = new LinkedHashMap();
        if (!credentials.deviceId.isEmpty()) {
            query.put("device_id", credentials.deviceId);
        }
        if (!credentials.installId.isEmpty()) {
            query.put("iid", credentials.installId);
        }
        HttpUrl url = QrLoginClient.endpoint(path, query);
        Request.Builder builder = new Request.Builder().url(url);
        for (Iterator it = credentials.device.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            builder.header(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        builder.header("Cookie", credentials.cookie);
        if (body != null) {
            builder.post(RequestBody.create(body.toString(), MediaType.get("application/json; charset=utf-8")));
        }
        try (Response response = this.client.newCall(builder.build()).execute()) {
            if (response.code() == 401) {
                throw new IOException("登录态已失效，请重新登录");
            }
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            ResponseBody responseBody = response.body();
            return responseBody == null ? "" : responseBody.string();
        }
    }
}
