/*
 * Packs several single-argument callbacks into one Function1: the constructor's integer picks
 * which branch runs on invoke, and the string is the episode id that each branch compares against
 * or reports. Branches either test an item against that id, turn an HTTP playback response into
 * its video_model JSON object, or write a log line. Each branch casts its argument to the type it
 * expects, so a caller must pair each mode with matching input. Exceptions of any kind leave
 * invoke unchanged through sneakyThrow.
 */
package app.playback;

import app.ui.DebugLog;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import app.network.HttpException;
import kotlin.Unit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EpisodeMatcher implements Function1 {
    // Selects which operation accept() performs.
    public final int mode;
    /**
     * The id the comparison branches match against. Intrinsics.areEqual treats two nulls as equal,
     * so a null id matches only null keys.
     */
    public final String episodeId;

    public EpisodeMatcher(int i, String str) {
        this.mode = i;
        this.episodeId = str;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            switch (this.mode) {
                case 0:
                    VideoKey videoKey = (VideoKey) obj;
                    // Throws for a null argument before the comparison, so a null element never
                    // quietly counts as a non-match.
                    Intrinsics.checkNotNullParameter(videoKey, "it");
                    return Intrinsics.areEqual(videoKey.videoId, this.episodeId);
                case 1:
                    CacheKey cacheKey = (CacheKey) obj;
                    Intrinsics.checkNotNullParameter(cacheKey, "it");
                    return Intrinsics.areEqual(cacheKey.id, this.episodeId);
                case 2:
                    CacheKey cacheKey2 = (CacheKey) obj;
                    Intrinsics.checkNotNullParameter(cacheKey2, "it");
                    return Intrinsics.areEqual(cacheKey2.id, this.episodeId);
                case 3:
                    Response httpResponse = (Response) obj;
                    Intrinsics.checkNotNullParameter(httpResponse, "response");
                    // Any status outside 200 to 299 fails before the body is read and carries the
                    // HTTP code; for example, a 404 becomes HttpException(404).
                    if (!httpResponse.isSuccessful()) {
                        throw new HttpException(httpResponse.code());
                    }
                    int i = 0;
                    ResponseBody httpBody = httpResponse.body();
                    if (httpBody == null) {
                        throw new IOException("播放信息格式异常");
                    }
                    BufferedSource bodySourceSource = httpBody.source();
                    // Asks okio to buffer one byte past the 2097152-byte limit. If the source ends
                    // sooner, the buffer holds the whole body, so a buffer still at or under the
                    // limit means the body fits. A body of exactly 2097152 bytes passes, while one
                    // of 2097153 bytes reaches the too-large error at the end.
                    bodySourceSource.request(2097153L);
                    if (bodySourceSource.getBuffer().size() <= 2097152) {
                        String message = bodySourceSource.readUtf8();
                        // A body of only whitespace gets its own exception type rather than being
                        // reported as a parse failure.
                        if (StringsKt.isBlank(message)) {
                            throw new EmptyPlayResponseException();
                        }
                        JSONObject responseObject;
                        try {
                            responseObject = new JSONObject(message);
                        } catch (JSONException e) {
                            throw new IOException("播放信息格式异常", e);
                        }
                        // Upper-case Code wins when present, lower-case code is the fallback, and
                        // a missing field counts as success. For example, {"code":7} raises
                        // PlaybackApiException(7), while {"Code":0,"code":7} passes.
                        int i2 = responseObject.optInt("Code", responseObject.optInt("code", 0));
                        if (i2 != 0) {
                            throw new PlaybackApiException(i2);
                        }
                        JSONObject jSONObjectOptJSONObject = responseObject.optJSONObject("data");
                        if (jSONObjectOptJSONObject == null) {
                            throw new IOException("播放信息为空");
                        }
                        // Ensures VideoApi is initialised.
                        // video_model is looked up directly under data first, then under data's
                        // entry for episodeId. If neither yields an object, the response is
                        // rejected.
                        JSONObject jSONObject = VideoApi.toJsonObject(jSONObjectOptJSONObject.opt("video_model"));
                        if (jSONObject == null) {
                            JSONObject episodeObject = jSONObjectOptJSONObject.optJSONObject(this.episodeId);
                            jSONObject = VideoApi.toJsonObject(episodeObject != null ? episodeObject.opt("video_model") : null);
                            if (jSONObject == null) {
                                throw new IOException("播放信息未包含指定剧集");
                            }
                        }
                        // Counts the entries of video_list whether it is an object (its keys) or
                        // an array (its elements). Any other type, or a missing key, leaves the
                        // count at 0.
                        Object objOpt = jSONObject.opt("video_list");
                        if (objOpt instanceof JSONObject) {
                            i = ((JSONObject) objOpt).length();
                        } else if (objOpt instanceof JSONArray) {
                            i = ((JSONArray) objOpt).length();
                        }
                        // An empty video list is still accepted when the model names a
                        // fallback_api, so only a model with neither is rejected.
                        if (i == 0 && !jSONObject.has("fallback_api")) {
                            throw new IOException("播放信息没有可用资源");
                        }
                        // Returns the video_model object itself, not the whole response.
                        return jSONObject;
                    }
                    throw new IOException("播放信息过大");
                case 4:
                    CachedSeasons cachedSeasons = (CachedSeasons) obj;
                    Intrinsics.checkNotNullParameter(cachedSeasons, "it");
                    // True at once when the slice's sourceId is the episode id. Otherwise the
                    // slice's items are scanned for a Series with that id, and an empty list stays
                    // false.
                    String str = cachedSeasons.sourceId;
                    String str2 = this.episodeId;
                    boolean zAreEqual = Intrinsics.areEqual(str, str2);
                    ArrayList items = cachedSeasons.items;
                    if (!zAreEqual && !items.isEmpty()) {
                        Iterator it = items.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                zAreEqual = false;
                                break;
                            }
                            if (Intrinsics.areEqual(((Series) it.next()).id, str2)) {
                                zAreEqual = true;
                                break;
                            }
                        }
                    }
                    return Boolean.valueOf(zAreEqual);
                default:
                    String str3 = (String) obj;
                    Intrinsics.checkNotNullParameter(str3, "it");
                    // Prefixes the argument with the episode id; for example, id 42 and text saved
                    // give the line Offline episode=42 saved. Returns Unit as the callback result.
                    DebugLog.INSTANCE.log("Offline episode=" + this.episodeId + " " + str3);
                    return Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            // Throwables from every branch, including checked IOException and HttpException, leave
            // here unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions through the unchecked function interface.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable is thrown as
        // is and the declared RuntimeException return is never produced.
        throw (T) thrown;
    }
}
