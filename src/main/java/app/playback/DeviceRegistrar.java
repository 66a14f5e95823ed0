package app.playback;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.ui.AppExecutors;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Registers this device anonymously with the content API and signs requests, for one RuntimeMode.
 *
 * Stand-in signing: the product's signing schemes are not in the code. The built-in modes sign
 * with a plain digest (the mode's digest) of the sorted query parameters ("k=v" joined by "&",
 * RFC 3986 encoded as ResponseParser 25 joins them), the timestamp and the body, sent as the
 * X-Sign and X-Sign-Ts headers. CUSTOM asks the signing service at signerEndpoint
 * (POST {endpoint}/feature-hash) and sends every field of its JSON answer as a header. The stub
 * content server ignores signatures.
 */
public final class DeviceRegistrar {
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public final RuntimeMode mode;
    public final InfoStore store;
    public final OkHttpClient client;
    /** The custom signing service's base address (CUSTOM only). */
    public volatile String signerEndpoint;
    public SignerProfile profile;

    public DeviceRegistrar(RuntimeMode mode, InfoStore store, OkHttpClient client, String signerEndpoint) {
        Intrinsics.checkNotNullParameter(mode, "mode");
        Intrinsics.checkNotNullParameter(store, "store");
        Intrinsics.checkNotNullParameter(client, "client");
        this.mode = mode;
        this.store = store;
        this.client = client;
        this.signerEndpoint = signerEndpoint;
    }

    /**
     * The saved profile when it is complete; otherwise registers the device (POST to the
     * registration endpoint, read by ResponseParser 27) and saves the new profile.
     */
    public final synchronized SignerProfile getOrRegisterDevice() {
        try {
            SignerProfile current = this.profile;
            if (current != null && current.isComplete()) {
                return current;
            }
            SignerProfile saved = store.getInfo();
            if (saved != null && saved.isComplete()) {
                this.profile = saved;
                return saved;
            }
            DeviceIdentity identity = register();
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("device_id", identity.deviceId);
            params.put("iid", identity.installId);
            if (!StringsKt.isBlank(identity.deviceToken)) {
                params.put("device_token", identity.deviceToken);
            }
            LinkedHashMap<String, String> cookies = new LinkedHashMap<>();
            for (Object item : identity.cookies.entrySet()) {
                Map.Entry entry = (Map.Entry) item;
                cookies.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
            SignerProfile created = new SignerProfile(params, userAgent(), cookies);
            try {
                store.setInfo(created);
            } catch (Exception e) {
                // Not kept: the next run registers again.
            }
            this.profile = created;
            return created;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /** Forgets the profile, so the next request registers the device again. */
    public final synchronized void reset() {
        this.profile = null;
        store.clear();
    }

    private DeviceIdentity register() throws Exception {
        JSONObject device = new JSONObject()
                .put("device_platform", "android")
                .put("os_version", String.valueOf(Build.VERSION.RELEASE))
                .put("device_model", String.valueOf(Build.MODEL));
        String localId = AppExecutors.store.getDeviceId();
        if (localId != null) {
            device.put("openudid", localId);
        }
        byte[] json = device.toString().getBytes(StandardCharsets.UTF_8);
        byte[] prefix = ApiRequests.prefix;
        byte[] body = new byte[prefix.length + json.length];
        System.arraycopy(prefix, 0, body, 0, prefix.length);
        System.arraycopy(json, 0, body, prefix.length, json.length);
        HttpUrl.Builder url = HttpUrl.get(VideoApi.endpoint("/device/register")).newBuilder();
        for (Object item : VideoApi.COMMON_PARAMS.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            url.addQueryParameter((String) entry.getKey(), (String) entry.getValue());
        }
        Request request = new Request.Builder().url(url.build()).header("User-Agent", userAgent()).post(RequestBody.create(body, JSON)).build();
        try (Response response = client.newCall(request).execute()) {
            DeviceIdentity identity = (DeviceIdentity) new ResponseParser(27).invoke(response);
            if (identity == null) {
                throw new DownloadException(0, "设备注册返回格式异常");
            }
            return identity;
        }
    }

    public static String userAgent() {
        return "NativeApp/0.30.11 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /** Signs url (with its query) and body; the answer carries the headers plus the signature. */
    public final SignedRequest sign(String url, Map<String, String> headers, byte[] body) {
        try {
            LinkedHashMap<String, String> signed = new LinkedHashMap<>(headers);
            long ts = System.currentTimeMillis() / 1000L;
            if (mode == RuntimeMode.CUSTOM) {
                signed.putAll(remoteSignature(url, ts, body));
            } else {
                signed.put("X-Sign", hex(MessageDigest.getInstance(mode.digest).digest(canonical(url, ts, body))));
                signed.put("X-Sign-Ts", String.valueOf(ts));
            }
            return new SignedRequest(url, signed, body);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /** The sorted query parameters, the timestamp and the body's digest, one per line. */
    static byte[] canonical(String url, long ts, byte[] body) throws Exception {
        HttpUrl parsed = HttpUrl.get(url);
        List<String> pairs = new ArrayList<>();
        ResponseParser joiner = new ResponseParser(25);
        for (int i = 0; i < parsed.querySize(); i++) {
            String value = parsed.queryParameterValue(i);
            pairs.add((String) joiner.invoke(new AbstractMap.SimpleEntry(parsed.queryParameterName(i), value == null ? "" : value)));
        }
        Collections.sort(pairs);
        String bodyDigest = body == null ? "" : hex(MessageDigest.getInstance("SHA-256").digest(body));
        return (String.join("&", pairs) + "\n" + ts + "\n" + bodyDigest).getBytes(StandardCharsets.UTF_8);
    }

    private Map<String, String> remoteSignature(String url, long ts, byte[] body) throws Exception {
        String endpoint = signerEndpoint;
        if (endpoint == null || StringsKt.isBlank(endpoint)) {
            throw new DownloadException(0, "未设置自定义签名服务地址");
        }
        while (endpoint.endsWith("/")) {
            endpoint = endpoint.substring(0, endpoint.length() - 1);
        }
        JSONObject payload = new JSONObject().put("url", url).put("ts", ts)
                .put("body_sha256", body == null ? "" : hex(MessageDigest.getInstance("SHA-256").digest(body)));
        Request request = new Request.Builder().url(endpoint + "/feature-hash").post(RequestBody.create(payload.toString(), JSON)).build();
        OkHttpClient quick = client.newBuilder().callTimeout(8, TimeUnit.SECONDS).build();
        JSONObject answer;
        try (Response response = quick.newCall(request).execute()) {
            answer = (JSONObject) new ResponseParser(15).invoke(response);
        }
        LinkedHashMap<String, String> result = new LinkedHashMap<>();
        Iterator<String> keys = answer.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = answer.opt(key);
            if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                result.put(key, String.valueOf(value));
            }
        }
        return result;
    }

    static String hex(byte[] bytes) {
        return ArraysKt.joinToString(bytes, "", "", "", -1, "...", new ResponseParser(0));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
