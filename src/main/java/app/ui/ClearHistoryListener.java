/*
 * Runs one of many numbered actions against a MainActivity through a single no-argument callback.
 * The actionId fixed at construction picks a branch in invoke. A branch either drives the activity
 * (player resets, mode switches, dialogs, library loads) and returns Unit, or builds and returns a
 * value such as a PageSelector, SearchResult, repository list or status string. Branches that read
 * activity.library need it set already, or they throw. Case 7 chains into case 26 by handing a new
 * listener to a confirm dialog, and any checked exception from a branch is rethrown unchanged
 * through sneakyThrow.
 */
package app.ui;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;

import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.MultiStateHolder;
import app.playback.Board;
import app.playback.BoardHolder;
import app.playback.HotSearchBoard;
import app.playback.HotSearchTopic;
import app.playback.LibraryProgress;
import app.playback.MediaUtils;
import app.playback.PageSelector;
import app.playback.Repository;
import app.playback.SearchItem;
import app.playback.SearchResult;
import app.playback.Series;
import app.playback.SeriesParser;
import app.playback.TextUtilsKt;

import kotlin.Pair;
import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgressionIterator;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

/**
 * Each instance runs exactly one branch, chosen by actionId; ids outside 0 to 28 fall to the
 * default branch.
 */
public final class ClearHistoryListener implements Function0 {
    /**
     * Selects the switch branch in invoke, so the same id always produces the same action and the
     * same kind of return value.
     */
    public final int actionId;
    /**
     * Target of every action; every branch reads or changes state on this activity.
     */
    public final MainActivity activity;

    public ClearHistoryListener(MainActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    /**
     * Returns Unit for side-effect actions and a computed object otherwise, so the caller must
     * know which type its actionId yields. Branches 6, 27, 28 and the default call repository
     * methods and need their results before they can return.
     */
    @Override  // app.functions.Supplier
    public final Object invoke() {
        try {
            // Shared empty list, used both as the fallback for missing JSON arrays and as the
            // cleared value for saved searches.
            List emptyList = CollectionsKt.emptyList();
            Unit unit = Unit.INSTANCE;
            MainActivity activity = this.activity;
            switch(this.actionId) {
                case 0: {
                    // Cases 0, 2 and 22 are identical: each resets the player state with the flag
                    // set to true.
                    activity.resetPlayerState(true);
                    return unit;
                }
                case 1: {
                    // Restarts playback at the activity's current index and last position, keeping
                    // its autoPlay2 setting.
                    MainActivity.playWithDelay(activity, activity.currentIndex, activity.lastPosition, activity.autoPlay2, 8);
                    return unit;
                }
                case 2: {
                    activity.resetPlayerState(true);
                    return unit;
                }
                case 3: {
                    // Returns a boxed Boolean that is true only when all of these hold: the UI
                    // mode type is not television (uiMode & 15 masks the type and 4 is the
                    // television type), the leanback and television features are absent, and a
                    // touchscreen is present.
                    Intrinsics.checkNotNullParameter(activity, "context");
                    PackageManager packageManager = activity.getPackageManager();
                    return (activity.getResources().getConfiguration().uiMode & 15) != 4 && !packageManager.hasSystemFeature("android.software.leanback") && !packageManager.hasSystemFeature("android.hardware.type.television") && packageManager.hasSystemFeature("android.hardware.touchscreen");
                }
                case 4: {
                    // Throws an uninitialized-property error if the library has not been created
                    // yet; the same guard repeats in every branch that uses the library.
                    LibraryRepository library = activity.library;
                    if(library == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("library");
                        throw null;
                    }

                    // Clears saved searches and persists only that key, then switches to mode 15.
                    // The ActivityTask is posted to mainHandler, so it runs on a later turn of
                    // that handler's loop rather than inside this call.
                    library.getData().searches = emptyList;
                    library.save("searches");
                    MainActivity.switchMode(15, activity, false);
                    activity.mainHandler.post(new ActivityTask(activity, 0));
                    return unit;
                }
                case 5: {
                    // Stays the empty list whenever the cached pool is absent, too long, stale,
                    // malformed or fails any parse step, so a bad cache yields an empty selector
                    // instead of an error.
                    List seriesList = emptyList;
                    String pool = activity.getSharedPreferences("random_pool", 0).getString("pool", null);
                    if(pool != null) {
                        long now = System.currentTimeMillis();
                        Object result;
                        try {
                            // Rejects cached text longer than 600000 characters before parsing;
                            // the exception is caught below and leads to the empty fallback.
                            if(pool.length() > 600000) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }

                            JSONObject root = new JSONObject(pool);
                            // Milliseconds since the pool was saved. The value must be from 0 up
                            // to 604800000 (seven days), so a clock set back or a pool saved eight
                            // days ago both discard the cache.
                            long age = now - root.getLong("savedAt");
                            if(0L > age || age >= 604800001L) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }

                            JSONArray items = root.getJSONArray("items");
                            // Parses the elements into Series in index order; an element that is
                            // not an object makes getJSONObject throw, which discards the whole
                            // pool.
                            IntRange range = RangesKt.until(0, items.length());
                            ArrayList parsed = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
                            Iterator iterator = range.iterator();
                            while(((IntProgressionIterator)iterator).hasNext()) {
                                JSONObject item = items.getJSONObject(((IntProgressionIterator)iterator).nextInt());
                                Intrinsics.checkNotNullExpressionValue(item, "getJSONObject(...)");
                                parsed.add(MediaUtils.parseSeries(item));
                            }

                            ArrayList valid = new ArrayList();
                            for(Object entry: parsed) {
                                Series series = (Series)entry;
                                // Keeps only entries whose id is 1 to 30 decimal digits and whose
                                // title is not blank. For example, id "12345" passes, while "ab12"
                                // or an empty id is dropped.
                                Pattern pattern = Pattern.compile("[0-9]{1,30}");
                                if(pattern.matcher(series.id).matches() && !StringsKt.isBlank(series.title)) {
                                    valid.add(entry);
                                }
                            }

                            // Removes repeated ids, keeping the first occurrence and the original
                            // order. result points at this list before the loop, so the filled
                            // list is what the code below reads.
                            HashSet seenIds = new HashSet();
                            ArrayList unique = new ArrayList();
                            result = unique;
                            for(Object entry: valid) {
                                if(seenIds.add(((Series)entry).id)) {
                                    unique.add(entry);
                                }
                            }
                        }
                        catch(Throwable error) {
                            // Any failure becomes a Result.Failure, so the check below treats it
                            // the same way as a missing pool.
                            result = new Result.Failure(error);
                        }

                        // A Failure maps to null here, which leaves seriesList as the empty list.
                        List cached = (List)(result instanceof Result.Failure ? null : result);
                        if(cached != null) {
                            seriesList = cached;
                        }
                    }

                    return new PageSelector(activity.getDownloadStore(), seriesList);
                }
                case 6: {
                    Repository repository = activity.getDownloadStore();
                    // Fixed query parameters for the hot-search request; the linked map keeps them
                    // in insertion order.
                    LinkedHashMap params = MapsKt.linkedMapOf(new Pair[]{new Pair("user_is_login", "0"), new Pair("bookstore_tab", "16"), new Pair("bookstore_tab_type", "16"), new Pair("scene", "10"), new Pair("limit", "0"), new Pair("tab_name", "feed"), new Pair("from", "search_input_page"), new Pair("query_history_removed", "false"), new Pair("offset", "0"), new Pair("search_middle_page_version", "4"), new Pair("search_source", "1"), new Pair("new_search_middle_page", "true"), new Pair("hot_word_exchange", "false")});
                    // Fetches the hot-search payload; any failure from requestJson propagates out
                    // of invoke.
                    JSONObject response = repository.requestJson("https://api5-normal-sinfonlinea.fqnovel.com/reading/bookapi/plan/v1/", params);
                    ArrayList items = new ArrayList();
                    ArrayList boards = new ArrayList();
                    // A missing or non-array data field counts as an empty list, which later leads
                    // to the no-data IOException.
                    JSONArray data = response.optJSONArray("data");
                    List dataList = data == null ? null : TextUtilsKt.toObjectList(data);
                    if(dataList == null) {
                        dataList = emptyList;
                    }

                    // Walks data entries, then their lynx_data entries, then each cell. lynx_data
                    // may be a JSON array or a string holding JSON; anything else (null, a blank
                    // string, another type) skips the entry.
                    for(Object entry: dataList) {
                        JSONArray lynxArray;
                        JSONObject entryObject = (JSONObject)entry;
                        Object lynxData = entryObject.opt("lynx_data");
                        if(lynxData instanceof JSONArray) {
                            lynxArray = (JSONArray)lynxData;
                        }
                        else if(lynxData instanceof String && (!StringsKt.isBlank(((CharSequence)lynxData)))) {
                            // A non-blank string that is not a valid JSON array throws here and
                            // aborts the whole request.
                            lynxArray = new JSONArray(((String)lynxData));
                        }
                        else {
                            continue;
                        }

                        for(Object lynxEntry: TextUtilsKt.toObjectList(lynxArray)) {
                            JSONObject lynxObject = (JSONObject)lynxEntry;
                            // Cards found directly under a lynx entry go to the flat item list,
                            // while cards inside cells are attached to that cell's board.
                            CollectionsKt.addAll(items, SeriesParser.parseCards(lynxObject.optJSONArray("video_data")));
                            JSONArray cellArray = lynxObject.optJSONArray("cell_data");
                            List cells = cellArray == null ? null : TextUtilsKt.toObjectList(cellArray);
                            if(cells == null) {
                                cells = emptyList;
                            }

                            for(Object cell: ((Iterable)cells)) {
                                JSONObject cellObject = (JSONObject)cell;
                                List cards = SeriesParser.parseCards(cellObject.optJSONArray("video_data"));
                                JSONArray topicArray = cellObject.optJSONArray("video_topic");
                                Object topicList = topicArray == null ? null : TextUtilsKt.toObjectList(topicArray);
                                if(topicList == null) {
                                    topicList = emptyList;
                                }

                                List topics = new ArrayList();
                                for(Object topicEntry: ((Iterable)topicList)) {
                                    HotSearchTopic topic;
                                    JSONObject topicObject = (JSONObject)topicEntry;
                                    // A topic whose cleaned title is blank is dropped.
                                    String title = TextUtilsKt.cleanText(TextUtilsKt.optTrimmedString("title", topicObject));
                                    if(StringsKt.isBlank(title)) {
                                        topic = null;
                                    }
                                    else {
                                        Object value;
                                        try {
                                            // The query comes from the directQueryWord parameter
                                            // of the topic URL. The raw query is split on '&', the
                                            // first part whose name before '=' equals
                                            // directQueryWord is taken, and its value is
                                            // URL-decoded as UTF-8. For example,
                                            // "x?a=1&directQueryWord=red%20dress" yields "red
                                            // dress".
                                            String rawQuery = new URI(TextUtilsKt.optTrimmedString("url", topicObject)).getRawQuery();
                                            if(rawQuery == null) {
                                                rawQuery = "";
                                            }

                                            // A part without '=' is compared as a whole, because
                                            // substringBefore returns the full string when the
                                            // delimiter is missing.
                                            Iterator parts = StringsKt.split(rawQuery, new char[]{'&'}, false, 0).iterator();
                                            Object match;
                                            do {
                                                if(!parts.hasNext()) {
                                                    match = null;
                                                    break;
                                                }

                                                match = parts.next();
                                            }
                                            while(!StringsKt.substringBefore(((String)match), '=', ((String)match)).equals("directQueryWord"));

                                            String param = (String)match;
                                            if(param != null) {
                                                value = URLDecoder.decode(StringsKt.substringAfter(param, '=', param), "UTF-8");
                                            }
                                            else {
                                                value = null;
                                            }
                                        }
                                        catch(Throwable error) {
                                            // An invalid URI or bad percent-encoding is caught and
                                            // becomes an empty query, not an error.
                                            value = new Result.Failure(error);
                                        }

                                        if(value instanceof Result.Failure) {
                                            value = null;
                                        }

                                        String query = (String)value;
                                        if(query == null) {
                                            query = "";
                                        }

                                        // When no usable query was found, the title itself serves
                                        // as the query.
                                        if(StringsKt.isBlank(query)) {
                                            query = title;
                                        }

                                        // The subtitle is the content field of the first object in
                                        // secondary_info_list. A missing list, a missing first
                                        // object or a missing field all give an empty string.
                                        JSONArray secondary = topicObject.optJSONArray("secondary_info_list");
                                        JSONObject firstInfo;
                                        String content;
                                        if(secondary != null && (firstInfo = secondary.optJSONObject(0)) != null) {
                                            content = TextUtilsKt.optTrimmedString("content", firstInfo);
                                        }
                                        else {
                                            content = null;
                                        }

                                        if(content == null) {
                                            content = "";
                                        }

                                        topic = new HotSearchTopic(title, query, content);
                                    }

                                    if(topic != null) {
                                        topics.add(topic);
                                    }
                                }

                                // A cell becomes a board only if it produced at least one card or
                                // topic.
                                if(!cards.isEmpty() || !topics.isEmpty()) {
                                    String cellName = TextUtilsKt.optTrimmedString("cell_name", cellObject);
                                    if(StringsKt.isBlank(cellName)) {
                                        // Blank cell names get one fixed default label, so several
                                        // unnamed cells share that name and only the first
                                        // survives the name de-duplication below.
                                        cellName = "\u70ed\u641c\u699c";
                                    }

                                    boards.add(new HotSearchBoard(cellName, cards, topics));
                                }
                            }
                        }
                    }

                    // If both lists are empty, nothing usable came back, and this is reported as
                    // an IOException.
                    if(items.isEmpty() && boards.isEmpty()) {
                        throw new IOException("\u6682\u65f6\u6ca1\u6709\u70ed\u641c\u6570\u636e\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                    }

                    // Drops flat items with a repeated series id, keeping the first occurrence and
                    // the order.
                    HashSet seenItems = new HashSet();
                    ArrayList uniqueItems = new ArrayList();
                    for(Object item: ((Iterable)items)) {
                        if(seenItems.add(((SearchItem)item).series.id)) {
                            uniqueItems.add(item);
                        }
                    }

                    // Drops boards with a repeated name, again keeping the first one.
                    HashSet seenBoards = new HashSet();
                    ArrayList uniqueBoards = new ArrayList();
                    for(Object board: ((Iterable)boards)) {
                        if(seenBoards.add(((HotSearchBoard)board).name)) {
                            uniqueBoards.add(board);
                        }
                    }

                    return new SearchResult(((List)uniqueItems), uniqueBoards);
                }
                case 7: {
                    MultiStateHolder tvTools = activity.tvTools;
                    if(tvTools == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvTools");
                        throw null;
                    }

                    // Asks for confirmation before clearing watch history. The dialog is anchored
                    // to durationView, and on confirm it runs a new listener with action 26, which
                    // does the clearing.
                    tvTools.showConfirmDialog("\u6e05\u7a7a\u89c2\u770b\u8bb0\u5f55", "\u5c06\u5220\u9664\u672c\u673a\u6240\u6709\u89c2\u770b\u8fdb\u5ea6\uff0c\u6536\u85cf\u4f1a\u4fdd\u7559\u3002", activity.durationView, new ClearHistoryListener(activity, 26));
                    return unit;
                }
                case 8: {
                    // Cases 8 and 24 both switch to mode 14 with the flag set to true.
                    MainActivity.switchMode(14, activity, true);
                    return unit;
                }
                case 9: {
                    // Rebuilds the navigation panel, then reloads the library; case 11 runs the
                    // same reload behind a header screen instead.
                    activity.buildNavigationPanel(null);
                    activity.loadLibrary();
                    return unit;
                }
                case 10: {
                    return new OfflineListController(activity);
                }
                case 11: {
                    // Shows a newly built header screen with a fixed status message, then starts
                    // the library load.
                    activity.showHeader(activity.buildHeaderScreen(null), "\u6b63\u5728\u8bfb\u53d6\u672c\u673a\u8bb0\u5f55\u2026");
                    activity.loadLibrary();
                    return unit;
                }
                case 12: {
                    // getClass only forces a null check on the download store, which is otherwise
                    // unused before the comic board holder is returned.
                    activity.getDownloadStore().getClass();
                    return new BoardHolder(Board.COMIC);
                }
                case 13: {
                    // Returns the repository itself, so callers can obtain it through this
                    // callback.
                    return activity.getDownloadStore();
                }
                case 14: {
                    MainActivity.startLoad(activity, 1);
                    return unit;
                }
                case 15: {
                    LibraryRepository library = activity.library;
                    if(library == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("library");
                        throw null;
                    }

                    return library.getQuality();
                }
                case 16: {
                    LibraryRepository library = activity.library;
                    if(library == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("library");
                        throw null;
                    }

                    return library.getFavorites();
                }
                case 17: {
                    LibraryRepository library = activity.library;
                    if(library == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("library");
                        throw null;
                    }

                    return library.getRecent();
                }
                case 18: {
                    // isAutoPlay is set before startLoad, so the load already sees it as true.
                    activity.isAutoPlay = true;
                    MainActivity.startLoad(activity, 3);
                    return unit;
                }
                case 19: {
                    activity.showScreenModeDialog(activity.getPlaceholderView(), true);
                    return unit;
                }
                case 20: {
                    activity.handleBackNavigation();
                    return unit;
                }
                case 21: {
                    activity.playItemAt(1);
                    return unit;
                }
                case 22: {
                    activity.resetPlayerState(true);
                    return unit;
                }
                case 23: {
                    // Creates a detached TextView with a newly generated id, so it can be found by
                    // id once added to a layout.
                    TextView textView = new TextView(activity);
                    textView.setId(View.generateViewId());
                    return textView;
                }
                case 24: {
                    MainActivity.switchMode(14, activity, true);
                    return unit;
                }
                case 25: {
                    LibraryRepository library = activity.library;
                    if(library == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("library");
                        throw null;
                    }

                    // Clears saved searches the same way as case 4, but without the mode switch or
                    // the posted task.
                    library.getData().searches = emptyList;
                    library.save("searches");
                    return unit;
                }
                case 26: {
                    LibraryRepository library = activity.library;
                    if(library == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("library");
                        throw null;
                    }

                    // Clears history and resets lastQuery2 to an empty string, then switches to
                    // mode 15 with the flag false, as case 4 does.
                    library.clearHistory();
                    activity.lastQuery2 = "";
                    MainActivity.switchMode(15, activity, false);
                    return unit;
                }
                case 27: {
                    Repository repository = activity.getDownloadStore();
                    LibraryRepository library = activity.library;
                    if(library == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("library");
                        throw null;
                    }

                    // Runs a search for a fixed term on page 1 with the library's search source
                    // and reports how many items came back in a status string.
                    return "\u8fd4\u56de " + repository.searchSeries("\u4fee\u4ed9", 1, library.getSearchSource()).items.size() + " \u6761";
                }
                case 28: {
                    LibraryRepository library = activity.library;
                    if(library == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("library");
                        throw null;
                    }

                    // Takes the first history entry; with no history it throws an
                    // IllegalStateException carrying a user-facing message.
                    LibraryProgress latest = (LibraryProgress)CollectionsKt.firstOrNull(library.getData().history);
                    if(latest == null) {
                        throw new IllegalStateException("\u6682\u65e0\u89c2\u770b\u8bb0\u5f55\uff0c\u5148\u64ad\u653e\u4e00\u96c6");
                    }

                    // Resolves a stream for that episode at the library's quality and returns a
                    // status string ending in the stream URL; library is read and checked again
                    // before use.
                    Repository repository = activity.getDownloadStore();
                    String episodeId = latest.episodeId;
                    LibraryRepository currentLibrary = activity.library;
                    if(currentLibrary == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("library");
                        throw null;
                    }

                    return "\u83b7\u53d6\u6210\u529f \u00b7 " + Repository.resolveStream(repository, episodeId, currentLibrary.getQuality(), false, false, false, null, 60).url;
                }
                default: {
                    // Any other action id counts the title suggestions for a fixed term and
                    // returns the count in a status string.
                    return "\u8054\u60f3 " + activity.getDownloadStore().searchTitles("\u4fee\u4ed9").size() + " \u4e2a";
                }
            }
        }
        catch(Throwable throwable) {
            // Rethrows the original throwable without wrapping it, so callers receive checked
            // exceptions such as IOException as they are.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the throwable leaves with its real type; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
