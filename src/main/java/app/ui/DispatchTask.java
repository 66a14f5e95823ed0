/*
 * Packs several unrelated jobs into one Kotlin no-argument function: kind picks a branch of
 * invoke, and payload supplies that branch's single input, cast to the type the branch expects.
 * The branches fetch a login QR code, summarise a timed error message, serialise cached ratings
 * and catalogs to JSON, read free storage, judge device memory, or act on a view. A payload of the
 * wrong type for its kind fails with ClassCastException. Any Throwable raised in a branch leaves
 * invoke unchanged through sneakyThrow.
 */
package app.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.os.StatFs;
import android.widget.EditText;

import app.playback.CachedCatalog;
import app.playback.CachedRating;
import app.playback.ImageCodec;
import app.playback.QrImage;
import app.playback.QrLoginClient;
import app.playback.Series;
import app.playback.SeriesJson;
import app.playback.Transformer;

import com.welvaza.nativeapp.MainActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;
import java.util.Iterator;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

public final class DispatchTask implements Function0 {

    /**
     * Branch selector for invoke: 0 to 8 each have their own case, and every other value takes the
     * default branch.
     */
    public final int kind;

    /**
     * Input for the chosen branch; its required type depends on kind, as the casts in invoke show.
     */
    public final Object payload;

    public DispatchTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Builds the free-space task (kind 5) for file; the activity argument is not stored.
     */
    public DispatchTask(MainActivity mainActivity, File file) {
        this.kind = 5;
        this.payload = file;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        try {
            Object b;
            boolean z;
            Unit unit = Unit.INSTANCE;
            Object obj = this.payload;
            switch (this.kind) {
                case 0: {
                    QrLoginClient client = (QrLoginClient) obj;
                    // Asks the passport endpoint for a QR code with a fixed next parameter, then
                    // parses the reply; the token is stored on the client before the image is
                    // built.
                    JSONObject json = QrLoginClient.parseResponse(QrLoginClient.request(client, "/passport/web/get_qrcode/",
                            MapsKt.mapOf(new Pair("next", "https://hongguoduanju.com/")), 2));
                    String token = json.getString("token");
                    Intrinsics.checkNotNullExpressionValue(token, "getString(...)");
                    client.token = token;
                    String qrcode = json.getString("qrcode");
                    Intrinsics.checkNotNullExpressionValue(qrcode, "getString(...)");
                    // Strips any data-URI header: for data:image/png;base64,ABC the match index
                    // plus 7, the length of "base64,", leaves ABC; text without the marker is
                    // decoded whole.
                    int prefixIndex = StringsKt.indexOf(qrcode, "base64,", 0, false);
                    if (prefixIndex != -1) {
                        qrcode = qrcode.substring(7 + prefixIndex, qrcode.length());
                        Intrinsics.checkNotNullExpressionValue(qrcode, "substring(...)");
                    }
                    // A missing expire_time counts as 180 seconds. Values above one billion are
                    // read as epoch seconds and smaller ones as a duration; both end up between 0
                    // and 600, e.g. now+900 gives 600, now-5 gives 0, and 120 stays 120.
                    long expireTime = json.optLong("expire_time", 180L);
                    int seconds;
                    if (expireTime > 1000000000L) {
                        // An epoch timestamp: turn it into the remaining seconds
                        long remaining = expireTime - System.currentTimeMillis() / 1000;
                        if (remaining < 0L) {
                            remaining = 0L;
                        }
                        seconds = (int) (remaining > 600L ? 600L : remaining);
                    } else {
                        seconds = (int) RangesKt.coerceIn(expireTime, 0L, 600L);
                    }
                    return new QrImage(seconds, ImageCodec.decodeBase64(qrcode));
                }
                case 1: {
                    TimedValue entry = (TimedValue) obj;
                    // Timestamp formatted as month-day hour:minute in the default locale.
                    String time = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(entry.timeMillis));
                    Sequence lines = StringsKt.lineSequence(entry.tag);
                    Transformer transformer = new Transformer(4);
                    Sequence mapped = SequencesKt.map(lines, transformer);
                    Iterator iterator = mapped.iterator();
                    Object line;
                    // first non-blank line of the message
                    do {
                        if (!iterator.hasNext()) {
                            line = null;
                            break;
                        }
                        line = iterator.next();
                    } while (StringsKt.isBlank((String) line));
                    String firstLine = (String) line;
                    // The summary is the trimmed first non-blank mapped line, cut to 80
                    // characters; a message made only of blank lines gets the fixed fallback label
                    // instead.
                    String summary = null;
                    if (firstLine != null) {
                        summary = StringsKt.trim(firstLine).toString();
                    }
                    return time + " · " + (summary != null ? StringsKt.take(summary, 80) : "未知异常");
                }
                case 2:
                    // Hands the payload set back unchanged.
                    return (Set) obj;
                case 3: {
                    CachedRating cached = (CachedRating) obj;
                    Intrinsics.checkNotNullParameter(cached, "cached");
                    // Rating cache record in format version 1; ratingCount is capped at 20
                    // characters.
                    String result = new JSONObject().put("version", 1).put("seriesId", cached.seriesId).put("rating", cached.rating)
                            .put("ratingCount", StringsKt.take(cached.ratingCount, 20)).put("savedAt", cached.savedAt).toString();
                    Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
                    return result;
                }
                case 4: {
                    CachedCatalog catalog = (CachedCatalog) obj;
                    // Catalog cache record in format version 1; each series is written by
                    // Series.toJson into an items array, in list order.
                    JSONObject json = new JSONObject().put("version", 1).put("sourceId", catalog.sourceId)
                            .put("savedAt", catalog.savedAt);
                    ArrayList items = SeriesJson.copyItems(catalog.items);
                    // The initial capacity equals the item count for a collection, and 10
                    // otherwise.
                    ArrayList encoded = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
                    int size = items.size();
                    int index = 0;
                    while (index < size) {
                        Object item = items.get(index);
                        index++;
                        encoded.add(((Series) item).toJson());
                    }
                    String result = json.put("items", new JSONArray(encoded)).toString();
                    Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
                    return result;
                }
                case 5: {
                    File file = (File) obj;
                    try {
                        // Any StatFs failure, such as an invalid path, becomes a Result.Failure
                        // and then Long.MAX_VALUE, so this branch returns a Long rather than
                        // throwing.
                        b = Long.valueOf(new StatFs(file.getAbsolutePath()).getAvailableBytes());
                    } catch (Throwable th) {
                        b = new Result.Failure(th);
                    }
                    if (b instanceof Result.Failure) {
                        b = Long.MAX_VALUE;
                    }
                    return b;
                }
                case 6: {
                    Context context = (Context) obj;
                    // Reports a constrained device: true when the system flags low RAM or the
                    // per-app memory class is 128 MB or less (128 yields true, 192 false); false
                    // when no ActivityManager comes back.
                    Object systemService = context.getSystemService("activity");
                    ActivityManager activityManager = systemService instanceof ActivityManager ? (ActivityManager) systemService : null;
                    if (activityManager != null) {
                        if (activityManager.isLowRamDevice() || activityManager.getMemoryClass() <= 128) {
                            z = true;
                            return Boolean.valueOf(z);
                        }
                    }
                    z = false;
                    return Boolean.valueOf(z);
                }
                case 7:
                    ((AnimatedSwitch) obj).performClick();
                    return unit;
                case 8:
                    ((EditText) obj).requestFocus();
                    return unit;
                // Every kind outside 0–8 lands here, and its payload must be an EpisodeListView.
                default: {
                    EpisodeListView tile = (EpisodeListView) obj;
                    // Posting defers the runnable to the list view's message queue, so it runs
                    // after the current message instead of inside this call.
                    tile.getRecyclerView().post(new SwitchRunnable(tile, 3));
                    return unit;
                }
            }
        } catch (Throwable thrown) {
            // org.json declares checked exceptions; pass them on unchanged
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Declared to throw T, which the caller infers as an unchecked type, so checked exceptions
     * pass without wrapping. It never returns; the RuntimeException return type only lets callers
     * write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
