/*
 * Adapts one of several single-argument jobs, chosen by kind, to Function1. target supplies the
 * object each job works on and p0 the per-call argument. The jobs are JSON lookups, reading a
 * size-limited HTTP body into a UTF-8 string, key and cookie matching predicates, page selection,
 * removing an episode from EpisodeCache, release-day switching, dp conversion and TextView click
 * handlers. The default renders collection elements as text. Throwables, including IOException,
 * leave invoke unchanged through rethrow.
 */
package app.playback;

import app.main.ActivityGuard;
import app.ui.DialogFactory;
import app.ui.MainActivityAction;
import app.ui.MainActivityActions2;
import app.main.PageSelector;
import app.ui.SearchBarHelper;
import app.ui.UiSettings;
import kotlin.ranges.RangesKt;

import android.app.Activity;
import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import okhttp3.Cookie;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The runtime types of target and p0 must match what the chosen kind casts them to; otherwise
 * invoke fails with a ClassCastException.
 */
public final class DispatchFunction implements Function1 {
    public final int kind;
    public final Object target;

    public DispatchFunction(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object p0) {
        try {
            switch (this.kind) {
                case 0: {
                    Object object = this.target;
                    String name = (String) p0;
                    // Returns null instead of throwing when the name is absent or not an object,
                    // as org.json optJSONObject does.
                    return ((JSONObject) object).optJSONObject(name);
                }
                case 1: {
                    SignedRequest request = (SignedRequest) this.target;
                    Response response = (Response) p0;
                    Intrinsics.checkNotNullParameter(response, "response");
                    // Any status outside 200 to 299 fails with an IOException carrying the HTTP
                    // code, before the body is touched.
                    if (!response.isSuccessful()) {
                        throw new IOException("内容请求失败（HTTP " + response.code() + "）");
                    }
                    ResponseBody body = response.body();
                    if (body == null) {
                        throw new IOException("内容响应为空");
                    }
                    // A declared length above 16777216 bytes is rejected before reading. An
                    // unknown length is reported as -1 and passes, leaving the limit to the read
                    // loop.
                    if (body.contentLength() > 16777216L) {
                        throw new IOException("内容响应过大");
                    }
                    InputStream input = body.source().inputStream();
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] chunk = new byte[8192];
                    // Reading stops once more than 16 MiB have been collected
                    while (buffer.size() <= 16777216) {
                        int read = input.read(chunk);
                        if (read < 0) {
                            break;
                        }
                        buffer.write(chunk, 0, read);
                    }
                    byte[] bytes = buffer.toByteArray();
                    // The loop checks the size before each read, so the buffer can overshoot by up
                    // to one 8192-byte chunk. This check turns any overshoot into the same error:
                    // a 16777217-byte body fails, while exactly 16777216 bytes pass.
                    if (bytes.length > 16777216) {
                        throw new IOException("内容响应过大");
                    }
                    // An empty body is an error too; the message depends on whether a
                    // SignedRequest was given as target.
                    if (bytes.length == 0) {
                        throw new IOException(request != null ? "接口返回空响应，本机匿名设备可能已被限制，请稍后重试" : "接口响应为空，请稍后重试");
                    }
                    return new String(bytes, Charsets.UTF_8);
                }
                case 2: {
                    JSONArray array = (JSONArray) this.target;
                    int index = (Integer) p0;
                    // Elements may be objects or plain strings. An object with a name that
                    // CatalogParser.optTrimmedString returns yields that name; otherwise optString
                    // gives the element as text, or an empty string when the index holds nothing.
                    JSONObject item = array.optJSONObject(index);
                    String text;
                    if (item != null) {
                        text = CatalogParser.optTrimmedString("name", item);
                        if (text != null) {
                            return text;
                        }
                    }
                    text = array.optString(index);
                    Intrinsics.checkNotNullExpressionValue(text, "optString(...)");
                    return text;
                }
                case 3: {
                    Set ids = (Set) this.target;
                    VideoKey key = (VideoKey) p0;
                    Intrinsics.checkNotNullParameter(key, "it");
                    // Predicate over keys: true when the key's videoId is in the target set.
                    return ids.contains(key.videoId);
                }
                case 4: {
                    Cookie reference = (Cookie) this.target;
                    Cookie candidate = (Cookie) p0;
                    Intrinsics.checkNotNullParameter(candidate, "it");
                    // Cookies match when name, domain and path are all equal; value and expiry
                    // play no part.
                    boolean matches = Intrinsics.areEqual(candidate.name(), reference.name()) && Intrinsics.areEqual(candidate.domain(), reference.domain()) && Intrinsics.areEqual(candidate.path(), reference.path());
                    return matches;
                }
                case 5: {
                    PageSelector selector = (PageSelector) this.target;
                    // Clamps p0 into 0..itemCount-1 and derives the page at 20 items per page:
                    // itemCount 50 and p0 73 give selectedIndex 49 and pageIndex 2. itemCount must
                    // be at least 1, because coerceIn throws when the upper bound is below the
                    // lower one.
                    selector.pageIndex = (selector.selectedIndex = RangesKt.coerceIn(((Integer) p0).intValue(), 0, selector.itemCount - 1)) / 20;
                    selector.refresh();
                    return Unit.INSTANCE;
                }
                case 6: {
                    EpisodeCache cache = (EpisodeCache) this.target;
                    String id = (String) p0;
                    Intrinsics.checkNotNullParameter(id, "id");
                    // Under cache.lock, keys with this videoId are collected first and removed
                    // afterwards, so removal starts only once the key-set scan has finished.
                    // Pending retry keys for the id are dropped as well, through EpisodeMatcher.
                    synchronized (cache.lock) {
                        Iterable keys = cache.entries.keySet();
                        Intrinsics.checkNotNullExpressionValue(keys, "<get-keys>(...)");
                        ArrayList matches = new ArrayList<>();
                        for (Object entry : keys) {
                            if (Intrinsics.areEqual(((VideoKey) entry).videoId, id)) {
                                matches.add(entry);
                            }
                        }
                        for (VideoKey key : (List<VideoKey>) CollectionsKt.toList(matches)) {
                            Intrinsics.checkNotNull(key);
                            cache.removeEpisode(key);
                        }
                        CollectionsKt.removeAll(cache.retryAt.keySet(), new EpisodeMatcher(0, id));
                    }
                    try {
                        // The listener runs after the lock is released, with -1 and 0.0F for this
                        // id. Any exception it throws is swallowed, so the removal still returns
                        // normally.
                        cache.progressListener.invoke(id, -1, 0.0F);
                    } catch (Throwable ignored) {
                    }
                    return Unit.INSTANCE;
                }
                case 7: {
                    SearchBarHelper helper = (SearchBarHelper) this.target;
                    String day = (String) p0;
                    Intrinsics.checkNotNullParameter(day, "it");
                    MainActivity activity = helper.activity;
                    // Acts only when all of these hold: the activity is alive, the catalog tab is
                    // showing its new section, the day is one of the offered release days, and it
                    // differs from the current one. Anything else is a no-op.
                    if (ActivityGuard.isAlive(activity) && Intrinsics.areEqual(activity.getCurrentTab(), "catalog")
                            && Intrinsics.areEqual(activity.getCatalogSection(), "new") && activity.getReleaseDays().contains(day)
                            && !day.equals(activity.currentReleaseDay())) {
                        // The cached new section and any pending load are dropped before the day
                        // changes, so reloadCatalog does not reuse data for the old day.
                        activity.sectionCache.remove("new");
                        activity.cancelPendingLoad();
                        activity.setReleaseDay(day);
                        // library must be initialized, although the setting is written through
                        // UiSettings; if it is not, this throws before anything is saved.
                        if (activity.library == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("library");
                            throw null;
                        }
                        UiSettings.setSetting(day, "newReleaseDay");
                        activity.filterText = "";
                        activity.reloadCatalog();
                    }
                    return Unit.INSTANCE;
                }
                case 8: {
                    Activity activity = (Activity) this.target;
                    int value = (Integer) p0;
                    return DialogFactory.dpToPx(activity, value);
                }
                case 9: {
                    MainActivityAction action = (MainActivityAction) this.target;
                    // Cases 9 and 13 only null-check the TextView and run the action. Cases 10,
                    // 11, 12 and 14 pass the view itself to the handler.
                    Intrinsics.checkNotNullParameter((TextView) p0, "it");
                    action.call();
                    return Unit.INSTANCE;
                }
                case 10: {
                    MainActivityActions2 actions = (MainActivityActions2) this.target;
                    TextView view = (TextView) p0;
                    Intrinsics.checkNotNullParameter(view, "it");
                    actions.invoke(view);
                    return Unit.INSTANCE;
                }
                case 11: {
                    MainActivityActions2 actions = (MainActivityActions2) this.target;
                    TextView view = (TextView) p0;
                    Intrinsics.checkNotNullParameter(view, "it");
                    actions.invoke(view);
                    return Unit.INSTANCE;
                }
                case 12: {
                    MainActivityActions2 actions = (MainActivityActions2) this.target;
                    TextView view = (TextView) p0;
                    Intrinsics.checkNotNullParameter(view, "it");
                    actions.invoke(view);
                    return Unit.INSTANCE;
                }
                case 13: {
                    MainActivityAction action = (MainActivityAction) this.target;
                    Intrinsics.checkNotNullParameter((TextView) p0, "it");
                    action.call();
                    return Unit.INSTANCE;
                }
                case 14: {
                    MainActivityActions2 actions = (MainActivityActions2) this.target;
                    TextView view = (TextView) p0;
                    Intrinsics.checkNotNullParameter(view, "it");
                    actions.invoke(view);
                    return Unit.INSTANCE;
                }
                default:
                    // Prints (this Collection) when an element is the target collection itself,
                    // which avoids endless recursion for a collection that contains itself. Other
                    // values go through String.valueOf, so null prints as null.
                    return p0 == this.target ? "(this Collection)" : String.valueOf(p0);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Passes checked exceptions through without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
