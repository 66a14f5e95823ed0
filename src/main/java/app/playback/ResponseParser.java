/*
 * One Function1 class whose int type picks the behaviour of invoke: readers that turn an okhttp
 * Response into text or JSON, filters and key or label builders over JSON pairs, search items and
 * hot-search boards, and a parser that turns a device-registration response into a DeviceIdentity.
 * Case 16 builds its own instances with types 22, 23 and 24 and chains them as a lazy filter,
 * distinct key and mapper over a board's topics. The type is fixed at construction, so a caller
 * must pass the argument class that its case casts to, or a ClassCastException follows. Every
 * throwable, checked or not, leaves invoke unwrapped through sneakyThrow.
 */
package app.playback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import kotlin.jvm.functions.Function1;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.SetsKt;
import kotlin.Triple;
import kotlin.text.StringsKt;
import kotlin.Unit;
import kotlin.text.Charsets;
import kotlin.collections.CollectionsKt;
import kotlin.Result;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.sequences.FilteringSequence;
import kotlin.sequences.DistinctSequence;
import kotlin.collections.ArraysKt;
import kotlin.io.CloseableKt;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

/**
 * Switch-dispatched lambdas; {@link #type} selects which one runs.
 */
public final class ResponseParser implements Function1 {

    /**
     * Values 0 to 28 select their own case; any other value falls to the default branch, which
     * reads a non-empty response body capped at 16 MiB.
     */
    public final int type;

    public ResponseParser(int type) {
        this.type = type;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            switch (this.type) {
                case 0:
                    // The byte is masked with 255 so negative bytes format as unsigned, for
                    // example (byte) -1 becomes 255 and then "ff"; "%02x" pads small values, so 10
                    // becomes "0a".
                    return String.format("%02x", Arrays.copyOf(new Object[]{Integer.valueOf(((Byte) obj).byteValue() & 255)}, 1));
                case 1: {
                    // Takes a (name, JSONObject) pair and returns true only when main_url is
                    // non-empty and codec_type is not one of the two listed codecs; a missing
                    // codec_type gives "" and so counts as allowed.
                    Pair pair = (Pair) obj;
                    Intrinsics.checkNotNullParameter(pair, "it");
                    JSONObject j = (JSONObject) pair.getSecond();
                    boolean bv = false;
                    if (TextUtilsKt.optTrimmedString("main_url", j).length() > 0) {
                        Set<String> hevcBvCodecs = SetsKt.setOf(new String[]{"bytevc2", "bvc2"});
                        // Locale.ROOT keeps the lowercasing independent of the device locale, so
                        // "BVC2" always becomes "bvc2" and matches the set.
                        String codec = TextUtilsKt.optTrimmedString("codec_type", j).toLowerCase(Locale.ROOT);
                        Intrinsics.checkNotNullExpressionValue(codec, "toLowerCase(...)");
                        if (!hevcBvCodecs.contains(codec)) {
                            bv = true;
                        }
                    }
                    return Boolean.valueOf(bv);
                }
                case 2: {
                    Pair pair = (Pair) obj;
                    Intrinsics.checkNotNullParameter(pair, "<destruct>");
                    String name = (String) pair.getFirst();
                    JSONObject j = (JSONObject) pair.getSecond();
                    // First non-empty of quality_desc, height, vheight, quality, else the entry name
                    String label2 = TextUtilsKt.optTrimmedString("quality_desc", j);
                    if (label2.length() == 0) {
                        label2 = TextUtilsKt.optTrimmedString("height", j);
                        if (label2.length() == 0) {
                            label2 = TextUtilsKt.optTrimmedString("vheight", j);
                            if (label2.length() == 0) {
                                label2 = TextUtilsKt.optTrimmedString("quality", j);
                                if (label2.length() == 0) {
                                    label2 = name;
                                }
                            }
                        }
                    }
                    Intrinsics.checkNotNullExpressionValue(label2, "ifEmpty(...)");
                    // The chosen label is turned into a height by MediaUtils.resolutionToHeight,
                    // and that Integer goes unchanged into the first slot of the returned Triple
                    // with the entry name and its JSON.
                    Integer height = MediaUtils.resolutionToHeight(label2);
                    return new Triple(height, name, j);
                }
                case 3: {
                    Response resp = (Response) obj;
                    Intrinsics.checkNotNullParameter(resp, "response");
                    // Cases 3 to 6 are the same. A response that is not successful throws an
                    // IOException with its code. A missing body, or a null from string(), yields ""
                    // and never null.
                    if (!resp.isSuccessful()) throw new IOException("播放接口请求失败（HTTP " + resp.code() + "）");
                    ResponseBody body = resp.body();
                    String text = null;
                    // body.string() reads the whole body into memory with no size cap, unlike
                    // cases 9 and the default branch.
                    String objOrNull = body != null ? body.string() : null;
                    if (objOrNull != null) text = objOrNull;
                    return text != null ? text : "";
                }
                case 4: {
                    Response resp = (Response) obj;
                    Intrinsics.checkNotNullParameter(resp, "response");
                    if (!resp.isSuccessful()) throw new IOException("播放接口请求失败（HTTP " + resp.code() + "）");
                    ResponseBody body = resp.body();
                    String text = null;
                    String objOrNull = body != null ? body.string() : null;
                    if (objOrNull != null) text = objOrNull;
                    return text != null ? text : "";
                }
                case 5: {
                    Response resp = (Response) obj;
                    Intrinsics.checkNotNullParameter(resp, "response");
                    if (!resp.isSuccessful()) throw new IOException("播放接口请求失败（HTTP " + resp.code() + "）");
                    ResponseBody body = resp.body();
                    String text = null;
                    String objOrNull = body != null ? body.string() : null;
                    if (objOrNull != null) text = objOrNull;
                    return text != null ? text : "";
                }
                case 6: {
                    Response resp = (Response) obj;
                    Intrinsics.checkNotNullParameter(resp, "response");
                    if (!resp.isSuccessful()) throw new IOException("播放接口请求失败（HTTP " + resp.code() + "）");
                    ResponseBody body = resp.body();
                    String text = null;
                    String objOrNull = body != null ? body.string() : null;
                    if (objOrNull != null) text = objOrNull;
                    return text != null ? text : "";
                }
                case 7:
                    Intrinsics.checkNotNullParameter((String) obj, "it");
                    // Kotlin trim removes leading and trailing characters that Char.isWhitespace
                    // accepts, so "  abc\n" becomes "abc".
                    return StringsKt.trim((String) obj).toString();
                case 8:
                    // Blocks the calling thread for the given number of milliseconds; an
                    // InterruptedException leaves invoke through sneakyThrow.
                    Thread.sleep(((Long) obj).longValue());
                    return Unit.INSTANCE;
                case 9: {
                    Response resp = (Response) obj;
                    Intrinsics.checkNotNullParameter(resp, "response");
                    // Reads the body with a 2 MiB (2097152 byte) cap that is checked three times:
                    // against the declared length, while buffering, and on the bytes read. A
                    // missing body yields "".
                    if (!resp.isSuccessful()) throw new IOException("弹幕请求失败（HTTP " + resp.code() + "）");
                    ResponseBody body = resp.body();
                    String str = "";
                    if (body != null) {
                        // contentLength() is -1 when the length is unknown, so this first check
                        // only catches bodies that declare a size above the cap.
                        if (body.contentLength() > 2097152) throw new IOException("弹幕响应过大");
                        final long contentLength = body.contentLength();
                        // Guards the later int-sized byte array; a length above Integer.MAX_VALUE
                        // cannot be buffered.
                        if (contentLength > 0x7FFFFFFF) {
                            throw new IOException("Cannot buffer entire body for content length: " + contentLength);
                        }
                        BufferedSource source = body.source();
                        byte[] bytes;
                        try {
                            // request(2097153) is true only when the source can supply one byte
                            // more than the cap, so an oversized body of unknown length is
                            // rejected before readByteArray buffers it; for example a 3 MiB stream
                            // throws here.
                            if (source.request(2097153)) throw new IOException("弹幕响应过大");
                            bytes = source.readByteArray();
                        } catch (Throwable th) {
                            try {
                                throw th;
                            } finally {
                                CloseableKt.closeFinally(source, th);
                            }
                        }
                        // On the success path the source is closed explicitly, since the catch
                        // block only runs on failure.
                        source.close();
                        int length = bytes.length;
                        // A declared length that differs from the bytes actually read is rejected;
                        // -1 means no length was declared, so the comparison is skipped.
                        if (contentLength != -1 && contentLength != length) {
                            throw new IOException("Content-Length (" + contentLength + ") and stream length (" + length + ") disagree");
                        }
                        if (bytes.length > 2097152) throw new IOException("弹幕响应过大");
                        // The bytes are decoded as UTF-8 after all size checks pass.
                        str = new String(bytes, Charsets.UTF_8);
                    }
                    return str;
                }
                case 10:
                    Intrinsics.checkNotNullParameter((PlayItem) obj, "it");
                    return ((PlayItem) obj).url;
                case 11:
                    Intrinsics.checkNotNullParameter((PlayItem) obj, "it");
                    return ((PlayItem) obj).title;
                case 12:
                    Intrinsics.checkNotNullParameter((PlayItem) obj, "it");
                    return ((PlayItem) obj).cover;
                case 13:
                    Intrinsics.checkNotNullParameter((VideoKey) obj, "it");
                    // Builds a string key from the video id and quality, for example videoId "abc"
                    // and quality 720 give "abc-q720".
                    return ((VideoKey) obj).videoId + "-q" + ((VideoKey) obj).quality;
                case 14:
                    Intrinsics.checkNotNullParameter((String) obj, "it");
                    // Ignores its argument apart from the check and always returns Unit.INSTANCE.
                    return Unit.INSTANCE;
                case 15: {
                    Response resp = (Response) obj;
                    Intrinsics.checkNotNullParameter(resp, "response");
                    // Failures here are DownloadException with code 0 rather than IOException: a
                    // non-successful status, a blank body, or a body that is not a JSON object.
                    if (!resp.isSuccessful()) throw new DownloadException(0, "Android 签名服务不可用（HTTP " + resp.code() + "）");
                    ResponseBody body = resp.body();
                    String objOrNull = body != null ? body.string() : null;
                    String out = objOrNull == null ? "" : objOrNull;
                    if (StringsKt.isBlank(out)) throw new DownloadException(0, "Android 签名服务返回空响应");
                    // The JSONException is kept as the cause, so the parse position stays visible
                    // to the caller.
                    try { return new JSONObject(out); } catch (JSONException e) { throw new DownloadException("Android 签名服务返回格式异常", e); }
                }
                case 16: {
                    HotSearchBoard b = (HotSearchBoard) obj;
                    Intrinsics.checkNotNullParameter(b, "board");
                    // Rebuilds a board: the name and items are passed through SnapshotCodec
                    // limited to 100, and the topics go through a lazy pipeline of blank-title
                    // filter (case 22), dedupe by query-or-title (case 23), the first 100
                    // distinct, then sanitizing (case 24).
                    String name2 = SnapshotCodec.sanitizeText(100, b.name);
                    final List pickSeries = SnapshotCodec.pickSeries(100, b.items);
                    Sequence list = CollectionsKt.asSequence(b.topics);
                    ResponseParser topicFilter = new ResponseParser(22);
                    // The true flag keeps the topics for which case 22 returns true, so topics
                    // with a blank title are dropped.
                    FilteringSequence filtered = new FilteringSequence(list, true, topicFilter);
                    ResponseParser topicKey = new ResponseParser(23);
                    // Keep at most 100 topics, each sanitized
                    final List list2 = SequencesKt.toList(SequencesKt.map(SequencesKt.take(new DistinctSequence(filtered, topicKey), 100), new ResponseParser(24)));
                    return new HotSearchBoard(name2, pickSeries, list2);
                }
                case 17: {
                    HotSearchBoard b = (HotSearchBoard) obj;
                    Intrinsics.checkNotNullParameter(b, "it");
                    // A board is kept only when its name is not blank and it has at least one item
                    // or topic.
                    return !StringsKt.isBlank(b.name) && (!b.items.isEmpty() || !b.topics.isEmpty());
                }
                case 18:
                    Intrinsics.checkNotNullParameter((HotSearchBoard) obj, "it");
                    return ((HotSearchBoard) obj).name;
                case 19: {
                    SearchItem s = (SearchItem) obj;
                    Intrinsics.checkNotNullParameter(s, "it");
                    Series series = s.series;
                    // A search item passes only when its series id is not "0", matches
                    // SnapshotCodec.idPattern, its title is not blank, and its rank lies in
                    // 1..100000 inclusive; rank 0 or 100001 fails.
                    return !Intrinsics.areEqual(series.id, "0") && SnapshotCodec.idPattern.matches(series.id) && !StringsKt.isBlank(series.title) && 1 <= s.rank && s.rank < 100001;
                }
                case 20:
                    Intrinsics.checkNotNullParameter((SearchItem) obj, "it");
                    return ((SearchItem) obj).series.id;
                case 21: {
                    SearchItem item = (SearchItem) obj;
                    Intrinsics.checkNotNullParameter(item, "item");
                    Series series2 = item.series;
                    // Title and badge are sanitized to 200 and the cover to 2048, two string slots
                    // are set to "", and mask 65 is passed to Series.copy; the rank is carried
                    // over unchanged.
                    Series withSeries = Series.copy(series2, SnapshotCodec.sanitizeText(200, series2.title), SnapshotCodec.sanitizeText(2048, series2.cover), "", SnapshotCodec.sanitizeText(200, series2.badge), "", null, 65);
                    int rank = item.rank;
                    return new SearchItem(withSeries, rank);
                }
                case 22: {
                    HotSearchTopic topic = (HotSearchTopic) obj;
                    Intrinsics.checkNotNullParameter(topic, "it");
                    return !StringsKt.isBlank(topic.title);
                }
                case 23: {
                    HotSearchTopic topic = (HotSearchTopic) obj;
                    Intrinsics.checkNotNullParameter(topic, "it");
                    String query = topic.query;
                    // The dedupe key is the query, or the title when the query is blank; for
                    // example title "A" with query " " gives "A".
                    return StringsKt.isBlank(query) ? topic.title : query;
                }
                case 24: {
                    HotSearchTopic topic = (HotSearchTopic) obj;
                    Intrinsics.checkNotNullParameter(topic, "topic");
                    String topicTitle = topic.title;
                    String safeTitle = SnapshotCodec.sanitizeText(200, topicTitle);
                    String topicQuery = topic.query;
                    // Uses the same fallback as case 23, so a topic kept by case 22 never ends up
                    // with a blank query before sanitizing.
                    String query2 = SnapshotCodec.sanitizeText(200, !StringsKt.isBlank(topicQuery) ? topicQuery : topicTitle);
                    String heat = topic.heat;
                    return new HotSearchTopic(safeTitle, query2, SnapshotCodec.sanitizeText(100, heat));
                }
                case 25:
                    Intrinsics.checkNotNullParameter((Map.Entry) obj, "<destruct>");
                    // Turns a map entry into "key=value" with both sides encoded by
                    // SignParams.encodeUrl; case 28 does the same with MediaUtils.urlEncode.
                    return SignParams.encodeUrl((String) ((Map.Entry) obj).getKey()) + "=" + SignParams.encodeUrl((String) ((Map.Entry) obj).getValue());
                case 26: {
                    JSONObject source = (JSONObject) obj;
                    Intrinsics.checkNotNullParameter(source, "source");
                    // optLong returns 0 for a missing or non-numeric key, so the sequence always
                    // has exactly two elements.
                    return ArraysKt.asSequence(new Long[]{source.optLong("schedule_publish_time"), source.optLong("expected_publish_time")});
                }
                case 27: {
                    // Device registration: ids from the JSON body, cookies from the response headers
                    final Response resp = (Response) obj;
                    Intrinsics.checkNotNullParameter(resp, "response");
                    if (!resp.isSuccessful()) throw new DownloadException(0, "设备注册失败（HTTP " + resp.code() + "）");
                    ResponseBody body = resp.body();
                    final String bodyText = body != null ? body.string() : null;
                    final String out = bodyText == null ? "" : bodyText;
                    if (StringsKt.isBlank(out)) throw new DownloadException(0, "设备注册返回空响应");
                    final byte[] prefix = ApiRequests.prefix;
                    Iterable cookieHeaders = resp.headers("Set-Cookie");
                    Object parsed;
                    // A parse failure is held as Result.Failure and then mapped to null, so
                    // malformed JSON makes this case return null instead of throwing.
                    try {
                        parsed = new JSONObject(out);
                    } catch (Throwable e) {
                        parsed = new Result.Failure(e);
                    }
                    Object json = parsed instanceof Result.Failure ? null : parsed;
                    if (json != null) {
                        final JSONObject root = (JSONObject) json;
                        String deviceId;
                        // The do-while(false) lets break skip the fallback: device_id_str is used
                        // when present and not blank, otherwise device_id, otherwise "". For
                        // example device_id_str "" and device_id 123 give "123".
                        do {
                            Object rawDeviceId = root.opt("device_id_str");
                            if (rawDeviceId != null) {
                                deviceId = rawDeviceId.toString();
                                if (deviceId != null && StringsKt.isBlank(deviceId)) deviceId = null;
                                if (deviceId != null) break;
                            }
                            Object fallbackDeviceId = root.opt("device_id");
                            deviceId = fallbackDeviceId != null ? fallbackDeviceId.toString() : null;
                            if (deviceId == null) deviceId = "";
                        } while (false);

                        String installId;
                        // Same lookup order for the install id: install_id_str when present and
                        // not blank, then install_id, then "".
                        do {
                            Object rawInstallId = root.opt("install_id_str");
                            if (rawInstallId != null) {
                                installId = rawInstallId.toString();
                                if (installId != null && StringsKt.isBlank(installId)) installId = null;
                                if (installId != null) break;
                            }
                            Object fallbackInstallId = root.opt("install_id");
                            installId = fallbackInstallId != null ? fallbackInstallId.toString() : null;
                            if (installId == null) installId = "";
                        } while (false);

                        // The identity is accepted only when both ids are non-blank and neither is
                        // "0"; otherwise the code falls through to return null.
                        if (!StringsKt.isBlank(deviceId) && !StringsKt.isBlank(installId) && !deviceId.equals("0") && !installId.equals("0")) {
                            Map cookies = new LinkedHashMap();
                            for (String header : (Iterable<String>) cookieHeaders) {
                                // Only the first ';'-separated segment of each Set-Cookie header
                                // is used, so "sid=abc; Path=/" yields key "sid" and value "abc".
                                String sub = (String) CollectionsKt.firstOrNull(StringsKt.split(header, new char[]{';'}, false, 0));
                                if (sub != null) {
                                    String part = StringsKt.trim(sub).toString();
                                    // A segment without '=' is dropped.
                                    if (!StringsKt.contains(part, '=', false)) part = null;
                                    if (part != null) {
                                        String key = StringsKt.trim(StringsKt.substringBefore(part, '=', part)).toString();
                                        String v = StringsKt.trim(StringsKt.substringAfter(part, '=', part)).toString();
                                        if (key.length() > 0) {
                                            if (v.length() > 0) {
                                                // Pairs with an empty key or value are skipped.
                                                // LinkedHashMap keeps header order, and a later
                                                // header with the same key overwrites the earlier
                                                // value.
                                                cookies.put(key, v);
                                            }
                                        }
                                    }
                                }
                            }
                            // new_user counts as true only when its int value is exactly 1, and a
                            // missing device_token becomes "".
                            final DeviceIdentity result = new DeviceIdentity(deviceId, installId, root.optString("device_token", ""), root.optInt("new_user", 0) == 1, cookies);
                            return result;
                        }
                    }
                    // Reached for unparseable JSON or for ids that are missing, blank or "0".
                    return null;
                }
                case 28:
                    Intrinsics.checkNotNullParameter((Map.Entry) obj, "<destruct>");
                    return MediaUtils.urlEncode((String) ((Map.Entry) obj).getKey()) + "=" + MediaUtils.urlEncode((String) ((Map.Entry) obj).getValue());
                default: {
                    Response resp = (Response) obj;
                    Intrinsics.checkNotNullParameter(resp, "response");
                    // Unlike cases 3 to 6, a missing body or a blank decoded text throws instead
                    // of returning "".
                    if (!resp.isSuccessful()) throw new IOException("随心看请求失败（HTTP " + resp.code() + "）");
                    ResponseBody body = resp.body();
                    if (body == null) throw new IOException("随心看接口返回空响应");
                    // 16777216 bytes is 16 MiB; this rejects a declared size over the cap before
                    // any read, while -1 (unknown) passes on to the bounded loop.
                    if (body.contentLength() > 16777216) throw new IOException("随心看响应过大");
                    InputStream stream = body.source().inputStream();
                    byte[] bytes;
                    try {
                        // Stops once more than 16 MiB has been read; the oversize case is rejected below
                        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        final byte[] buffer = new byte[8192];
                        // The size is tested before each read, so the buffer can hold up to 16 MiB
                        // plus one 8192-byte chunk before the loop ends.
                        while (bos.size() <= 16777216) {
                            int n = stream.read(buffer);
                            if (n < 0) break;
                            bos.write(buffer, 0, n);
                        }
                        bytes = bos.toByteArray();
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } finally {
                            // On failure the stream is closed and any close error is attached as
                            // suppressed to th before it is rethrown.
                            CloseableKt.closeFinally(stream, th);
                        }
                    }
                    stream.close();
                    // Catches bodies of unknown length that reached the loop's overrun, so nothing
                    // over 16 MiB is decoded.
                    if (bytes.length > 16777216) throw new IOException("随心看响应过大");
                    final String text = new String(bytes, Charsets.UTF_8);
                    if (StringsKt.isBlank(text)) throw new IOException("随心看接口返回空响应");
                    return text;
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions such as IOException leave invoke() unwrapped, even though invoke()
            // declares none.
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows any throwable, checked or not, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable object is thrown as it is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...) to end
        // control flow.
        throw (T) thrown;
    }
}
