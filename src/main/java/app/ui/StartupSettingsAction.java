/*
 * Callback with three uses chosen by constructor. Mode 0 handles the startup-settings load result,
 * recreating the activity on success or offering a retry on failure. Mode 1 applies a picture mode
 * picked by index. Mode 2 requests a feed URL with the client and headers and parses the tab of
 * type 16 into a FeedPage of unique series, a SeriesCursor for continuing and per-series counts.
 * The shared fields target, data and flag mean different things in each mode.
 */
package app.ui;

import android.util.Log;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;

import app.playback.ApiException;
import app.playback.CatalogParser;
import app.playback.FeedPage;
import app.playback.NovelApiClient;
import app.playback.PictureMode;
import app.playback.Series;
import app.playback.SeriesCursor;

import com.welvaza.nativeapp.MainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.Result;
import kotlin.jvm.functions.Function1;
import kotlin.collections.IntIterator;
import kotlin.enums.EnumEntries;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class StartupSettingsAction implements Function1 {
    public final int mode;
    public final Object target;
    public final Object data;
    public final boolean flag;

    // Activity callbacks.
    public StartupSettingsAction(MainActivity activity, boolean tv, TextView view) {
        this.mode = 0;
        this.target = activity;
        this.flag = tv;
        this.data = view;
    }

    /**
     * Same argument types as the first activity constructor but in a different order; this order
     * selects mode 1.
     */
    public StartupSettingsAction(boolean tv, MainActivity activity, TextView view) {
        this.mode = 1;
        this.flag = tv;
        this.target = activity;
        this.data = view;
    }

    // Client callback.
    public StartupSettingsAction(NovelApiClient client, LinkedHashMap headers, boolean tv) {
        this.mode = 2;
        this.target = client;
        this.data = headers;
        this.flag = tv;
    }

    @Override
    public final Object invoke(Object value) {
        // The catch hands every throwable to rethrow, so checked exceptions such as the
        // IOException from mode 2 leave invoke unwrapped even though Function1 declares none.
        try {
            int index = mode;
            Unit result = Unit.INSTANCE;
            Object target = this.target;
            Object data = this.data;
            boolean flag = this.flag;

            switch (index) {
                case 0: {
                    MainActivity activity = (MainActivity) target;
                    TextView view = (TextView) data;
                    Object loadResult = value;
                    // A result arriving after the activity is destroyed or finishing is ignored.
                    if (activity.isDestroyed()) return result;
                    if (activity.isFinishing()) return result;
                    Object outcome = loadResult;
                    // Recreation happens whenever the outcome is not a Result.Failure, and the error
                    // branch below still runs on this instance.
                    if (!(outcome instanceof Result.Failure)) {
                        activity.recreate();
                    }
                    Throwable error = (outcome instanceof Result.Failure ? ((Result.Failure) outcome).exception : null);
                    if (error != null) {
                        // On TV the failure is logged and the navigation panel is rebuilt with a
                        // DeferredActionTask; elsewhere the status view becomes a focused,
                        // clickable retry prompt, and a null view shows nothing.
                        if (flag) {
                            Log.e("HongguoTV", "Startup settings failed to load", error);
                            activity.buildNavigationPanel(new DeferredActionTask(flag, activity, view));
                        } else if (view != null) {
                            view.setText("本机设置读取失败，点击重试");
                            view.setFocusable(true);
                            view.setFocusableInTouchMode(true);
                            view.requestFocus();
                            view.setOnClickListener(new ToggleClickListener2(flag, activity, view));
                        }
                    }
                    return result;
                }
                case 1: {
                    MainActivity activity = (MainActivity) target;
                    TextView view = (TextView) data;
                    // value is an index into PictureMode.entries; an out-of-range index makes get
                    // throw before anything changes.
                    int ratioIndex = (Integer) value;
                    EnumEntries settings = PictureMode.entries;
                    // TV keeps the mode in an activity field; other devices store it through
                    // library, which must already be set.
                    if (flag) {
                        activity.adHelper = (PictureMode) settings.get(ratioIndex);
                    } else {
                        Library library = activity.library;
                        if (library == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("library");
                            throw null;
                        }
                        library.setPictureMode((PictureMode) settings.get(ratioIndex));
                    }
                    PlayerView playerView = activity.playerView;
                    // The resize mode is read again from the activity after the choice is stored;
                    // without a player view this step is skipped.
                    if (playerView != null) {
                        playerView.setResizeMode(activity.mapStateToCode());
                    }
                    // A view tagged playback-settings keeps its text; other views show a
                    // device-specific prefix and the settings label.
                    if (!Intrinsics.areEqual(view.getTag(), "playback-settings")) {
                        String prefix = flag ? "画面 " : "画面模式  ·  ";
                        view.setText(prefix.concat(activity.getSettings().label));
                    }
                    return result;
                }
                default: {
                    NovelApiClient client = (NovelApiClient) target;
                    LinkedHashMap signs = (LinkedHashMap) data;
                    String baseUrl = (String) value;
                    Intrinsics.checkNotNullParameter(baseUrl, "url");
                    // Sends the URL with the supplied headers, and passes the flag through to the
                    // client.
                    JSONObject root = client.request(baseUrl, signs, null, flag);
                    // Any code other than 0 fails, with a missing code counting as -1, and the
                    // ApiException carries that code.
                    if (root.optInt("code", -1) != 0) {
                        throw new ApiException(root.optInt("code", -1), "随心看暂不可用（错误码 " + root.optInt("code", -1) + "）");
                    }
                    JSONObject data2 = root.optJSONObject("data");
                    // A missing data object or tab_item array fails with the same format-change
                    // IOException used when no tab matches.
                    JSONArray tabs = data2 != null ? data2.optJSONArray("tab_item") : null;
                    if (tabs == null) {
                        throw new IOException("随心看数据格式已变化");
                    }

                    List tabArray = new ArrayList();
                    // Walks indices 0 to length - 1 and keeps only the entries that are JSON
                    // objects.
                    IntRange intRange = RangesKt.until(0, tabs.length());
                    Iterator intIterator = intRange.iterator();
                    while (intIterator.hasNext()) {
                        Object tabObj = tabs.optJSONObject(((IntIterator) intIterator).nextInt());
                        if (tabObj != null) {
                            tabArray.add(tabObj);
                        }
                    }

                    Iterator tabIterator = tabArray.iterator();

                    Object tabResult;
                    // Linear search for the first tab with tab_type 16; tabResult ends as null
                    // when none matches.
                    while (true) {
                        if (!tabIterator.hasNext()) {
                            tabResult = null;
                        } else {
                            tabResult = tabIterator.next();
                            if (((JSONObject) tabResult).optInt("tab_type") != 16) {
                                continue;
                            }
                        }
                        break;
                    }

                    JSONObject tab = (JSONObject) tabResult;
                    if (tab != null) {
                        Object cellArray = tab.opt("cell_data");
                        List cellEntries = CatalogParser.toJsonList(cellArray);
                        ArrayList videoList = new ArrayList();
                        Iterator cellIterator = cellEntries.iterator();
                        while (cellIterator.hasNext()) {
                            CatalogParser.collectVideos(0, videoList, (JSONObject) cellIterator.next());
                        }
                        HashSet ids = new HashSet();
                        ArrayList series = new ArrayList();
                        Iterator videoIterator = videoList.iterator();
                        // HashSet.add returns false for a repeated id, so only the first series
                        // with each id is kept, in order: ids a, b, a give a, b.
                        while (videoIterator.hasNext()) {
                            Object element = videoIterator.next();
                            if (ids.add(((Series) element).id)) {
                                series.add(element);
                            }
                        }
                        // Having the tab but no playable series is reported as a separate failure.
                        if (series.isEmpty()) {
                            throw new IOException("随心看暂未返回可播放剧集");
                        }
                        // session_id is read from the tab, not from a cell.
                        String sessionKey = CatalogParser.optTrimmedString("session_id", tab);
                        String cellKey = null;
                        Iterator cellEntryIterator = cellEntries.iterator();
                        // Finds the first cell that yields an id, trying cell_id_str and falling
                        // back to cell_id when StringsKt.isBlank holds for it.
                        while (true) {
                            if (!cellEntryIterator.hasNext()) {
                                tabResult = null;
                            } else {
                                tabResult = cellEntryIterator.next();
                                JSONObject entry = (JSONObject) tabResult;
                                String id = CatalogParser.optTrimmedString("cell_id_str", entry);
                                if (StringsKt.isBlank(id)) {
                                    id = CatalogParser.optTrimmedString("cell_id", entry);
                                }
                                if (StringsKt.isBlank(id)) {
                                    continue;
                                }
                            }
                            break;
                        }
                        // The chosen cell's key is read again with the same cell_id_str then
                        // cell_id fallback.
                        JSONObject selectedCell = (JSONObject) tabResult;
                        if (selectedCell != null) {
                            cellKey = CatalogParser.optTrimmedString("cell_id_str", selectedCell);
                            if (StringsKt.isBlank(cellKey)) {
                                cellKey = CatalogParser.optTrimmedString("cell_id", selectedCell);
                            }
                        }
                        // With no usable cell the key becomes the empty string, which the blank
                        // check rejects, so ready ends false.
                        if (cellKey == null) {
                            cellKey = "";
                        }

                        // bookstore_id wins; plan_id is used only when it is blank.
                        String planKey = CatalogParser.optTrimmedString("bookstore_id", tab);
                        if (StringsKt.isBlank(planKey)) {
                            planKey = CatalogParser.optTrimmedString("plan_id", tab);
                        }
                        String versionKey = CatalogParser.optTrimmedString("version_tag", tab);
                        // next_offset is preferred, then offset, then 0; a negative result is
                        // clamped, so a next_offset of -5 gives 0.
                        int offset = tab.optInt("next_offset", tab.optInt("offset", 0));
                        if (offset < 0) {
                            offset = 0;
                        }
                        // Continuing needs session, cell and plan keys that all pass the StringsKt.isBlank
                        // check, and a versionKey of at most 4096 characters.
                        boolean ready = !StringsKt.isBlank(sessionKey)
                                && !StringsKt.isBlank(cellKey)
                                && !StringsKt.isBlank(planKey)
                                && versionKey.length() <= 4096;
                        SeriesCursor handoff = new SeriesCursor(sessionKey, offset, cellKey, planKey, versionKey, ready, 132);

                        // A second pass over the same cells collects raw video entries, and this
                        // list is not deduplicated here; it and the unique series feed
                        // buildSeriesCounts.
                        ArrayList sourceVideos = new ArrayList();
                        Iterator fullIterator = cellEntries.iterator();
                        while (fullIterator.hasNext()) {
                            CatalogParser.collectRawVideos(0, sourceVideos, (JSONObject) fullIterator.next());
                        }

                        List items = series;
                        Map counts = CatalogParser.buildSeriesCounts(sourceVideos, items);
                        // Status summary: 3 cells, 12 items and a ready cursor give "tab=16
                        // cells=3 items=12 continue=true".
                        String status = new StringBuilder("tab=16 cells=").append(cellEntries.size()).append(" items=").append(items.size()).append(" continue=")
                                .append(handoff.readyToContinue).toString();
                        return new FeedPage(items, handoff, counts, status, null);
                    }

                    // Reached only when no tab has tab_type 16.
                    throw new IOException("随心看数据格式已变化");
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets the original throwable propagate as is. The method never
        // returns, and its RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
