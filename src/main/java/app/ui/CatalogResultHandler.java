/*
 * Applies the results of asynchronous MainActivity requests, and `mode` picks the branch inside
 * `invoke`. Mode 0 shows and caches a loaded new-releases page. Mode 1 shows a failed new-releases
 * load, mode 2 shows a failed ranking load, and any other mode applies a chosen video height. The
 * three constructors set `mode` and give `payload` and `previous` their meaning for that mode;
 * modes 1 and 2 can only come from the general constructor. The first three branches do nothing
 * unless the activity's request id, tab and selection still match what the request started with,
 * so a late reply cannot overwrite a newer view.
 */
package app.ui;

import android.util.Log;
import android.widget.TextView;

import app.playback.CachedNewReleases;
import app.playback.MediaUtils;
import app.playback.NewRelease;
import app.playback.NewReleaseCursor;
import app.playback.NewReleasePage;
import app.playback.Series;
import app.playback.ValueProvider;
import com.welvaza.nativeapp.MainActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.media3.exoplayer.ExoPlayer;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

public final class CatalogResultHandler implements Function1 {
    /**
     * Chooses the branch in `invoke`: 0, 1 and 2 each have their own case, and every other value
     * falls to the height branch.
     */
    public final int mode;
    public final MainActivity activity;
    /**
     * In modes 0 to 2 this must equal `mainActivity.requestId` for the result to apply. In the
     * height branch it is compared with the chosen height to decide whether playback restarts.
     */
    public final int tabId;
    /**
     * Holds the expected date string in modes 0 and 1, a Ref with the expected base key in mode 2,
     * and the list of offered heights in the height branch.
     */
    public final Object payload;
    /**
     * Holds the page already shown (mode 0), the cursor the request used (mode 1), a Ref with the
     * expected `audioTrack` value (mode 2), or the label TextView (height branch).
     */
    public final Object previous;
    /**
     * In modes 0 to 2 it marks a load-more request. In the height branch it marks a choice for the
     * current session, as opposed to a saved default.
     */
    public final boolean showMore;

    public CatalogResultHandler(MainActivity activity, int tabId, Serializable serializable, Object previous, boolean showMore, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.tabId = tabId;
        this.payload = serializable;
        this.previous = previous;
        this.showMore = showMore;
    }

    /**
     * Builds a mode 0 handler. `previous` is the page already on screen, which is merged with the
     * result when loading more for the same date.
     */
    public CatalogResultHandler(MainActivity activity, int tabId, String expectedDate, boolean showMore, NewReleasePage newReleasePage) {
        this.mode = 0;
        this.activity = activity;
        this.tabId = tabId;
        this.payload = expectedDate;
        this.showMore = showMore;
        this.previous = newReleasePage;
    }

    /**
     * Builds a mode 3 handler: `payload` is the list of heights and `previous` is the label to
     * update.
     */
    public CatalogResultHandler(List list, boolean showMore, MainActivity activity, TextView textView, int tabId) {
        this.mode = 3;
        this.payload = list;
        this.showMore = showMore;
        this.activity = activity;
        this.previous = textView;
        this.tabId = tabId;
    }

    @Override
    public final Object invoke(Object obj) {
        int offset = 0;
        int currentMode = this.mode;
        String str = "";
        MainActivity mainActivity = this.activity;
        Unit unit = Unit.INSTANCE;
        int currentTabId = this.tabId;
        Object previousValue = this.previous;
        boolean more = this.showMore;
        Object payloadValue = this.payload;
        switch (currentMode) {
            case 0:
                String expectedText = (String) payloadValue;
                NewReleasePage ownerNewReleasePage = (NewReleasePage) previousValue;
                NewReleasePage result = (NewReleasePage) obj;
                Intrinsics.checkNotNullParameter(result, "result");
                List dates = result.dates;
                List items = result.items;
                String date = result.date;
                LinkedHashSet pendingIds = mainActivity.pendingIds2;
                LinkedHashMap catalogItems = mainActivity.catalogItems;
                // The result is dropped unless the device is in tablet portrait, the request id
                // still matches, the catalog "new" tab is showing and `clipboardText` still holds
                // the date this request asked for.
                if (DialogHelper.isTabletPortrait(mainActivity) && currentTabId == mainActivity.requestId && Intrinsics.areEqual(mainActivity.currentScreen, "catalog") && Intrinsics.areEqual(mainActivity.currentTab2, "new") && Intrinsics.areEqual(mainActivity.clipboardText, expectedText)) {
                    mainActivity.exitArmed = false;
                    // When loading more for the same date, the old items come first and duplicates
                    // are removed by series id, keeping the first copy. For example, [A,B] plus
                    // [B,C] gives [A,B,C]. With no previous page, or a different date, only the
                    // new items are used.
                    if (more && Intrinsics.areEqual(ownerNewReleasePage != null ? ownerNewReleasePage.date : null, date)) {
                        List merged = CollectionsKt.plus(ownerNewReleasePage.items, items);
                        HashSet seen = new HashSet();
                        ArrayList array = new ArrayList();
                        for (Object newRelease : merged) {
                            if (seen.add(((NewRelease) newRelease).series.id)) {
                                array.add(newRelease);
                            }
                        }
                        items = array;
                    }
                    // At most 300 items are kept, and reaching the cap clears the cursor so no
                    // further page is offered. For example, 280 old items plus 40 new ones are cut
                    // to 300, and the cursor becomes null.
                    List limited = CollectionsKt.take(items, 300);
                    NewReleaseCursor cursor = result.cursor;
                    if (limited.size() >= 300) {
                        cursor = null;
                    }
                    NewReleasePage newReleasePage = NewReleasePage.copy(result, null, limited, cursor, 3);
                    catalogItems.put(date, newReleasePage);
                    pendingIds.add(date);
                    // After this, only later responses for this same date pass the guard above.
                    mainActivity.clipboardText = date;
                    // Reading `library` before it is set throws
                    // UninitializedPropertyAccessException instead of continuing.
                    if (mainActivity.library == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("library");
                        throw null;
                    }
                    UiSettings.setSetting(date, "newReleaseDay");
                    // An empty `dates` list in the result keeps the day list the activity already
                    // had.
                    if (!dates.isEmpty()) {
                        mainActivity.dayList = dates;
                    }
                    // Adds the loaded date if it is missing and re-sorts the strings. For example,
                    // [d1,d3] plus d2 becomes [d1,d2,d3].
                    if (!mainActivity.dayList.contains(date)) {
                        mainActivity.dayList = CollectionsKt.sorted(CollectionsKt.plus(mainActivity.dayList, date));
                    }
                    // Drops pages and pending marks for days that are no longer listed, so both
                    // collections only hold days from `dayList`.
                    catalogItems.keySet().retainAll(CollectionsKt.toSet(mainActivity.dayList));
                    pendingIds.retainAll(CollectionsKt.toSet(mainActivity.dayList));
                    LibraryRepository library = mainActivity.library;
                    if (library != null) {
                        // The cached copy carries the full current day list together with the
                        // page.
                        NewReleasePage newReleasePage2 = NewReleasePage.copy(newReleasePage, mainActivity.dayList, null, null, 13);
                        LinkedHashMap cachedPages = library.cache;
                        library.prepareCache();
                        String key = newReleasePage2.date;
                        // A key that fails `isValidDate` skips caching entirely, but the screen is
                        // still redrawn below.
                        if (MediaUtils.isValidDate(key)) {
                            long savedAt = System.currentTimeMillis();
                            Iterable newItems = newReleasePage2.items;
                            HashSet seen2 = new HashSet();
                            ArrayList uniqueList = new ArrayList();
                            for (Object next : newItems) {
                                if (seen2.add(((NewRelease) next).series.id)) {
                                    uniqueList.add(next);
                                }
                            }
                            // The cache gets its own deduplicated copy capped at 120 items, fewer
                            // than the 300 kept in memory.
                            Iterable limited2 = CollectionsKt.take(uniqueList, 120);
                            ArrayList trimmedItems = new ArrayList(CollectionsKt.collectionSizeOrDefault(limited2, 10));
                            Iterator it = limited2.iterator();
                            while (it.hasNext()) {
                                NewRelease newRelease2 = (NewRelease) it.next();
                                Series series = newRelease2.series;
                                // Cached copies keep only the first 500 characters of long texts
                                trimmedItems.add(NewRelease.copy(newRelease2, Series.copy(series, null, null, StringsKt.take(series.description, 500), null, null, null, 119), StringsKt.take(newRelease2.note, 500), 10));
                            }
                            NewReleasePage newReleasePage3 = NewReleasePage.copy(newReleasePage2, null, trimmedItems, null, 3);
                            CachedNewReleases cachedNewReleases = new CachedNewReleases(newReleasePage3, savedAt);
                            // The current page goes into the cache before the age scan. Its age is
                            // 0, so it is never expired by that scan.
                            cachedPages.put(key, cachedNewReleases);
                            // Pages older than seven days are dropped from the cache
                            LinkedHashMap expiredPages = new LinkedHashMap();
                            // An entry is expired when its age falls outside 0 to 604800000 ms.
                            // For example, an entry saved eight days earlier has an age of
                            // 691200000 and is expired. A negative age, from a later `savedAt`, is
                            // also expired.
                            for (Map.Entry entry : (Set<Map.Entry>) cachedPages.entrySet()) {
                                long age = savedAt - ((CachedNewReleases) entry.getValue()).savedAt;
                                if (!(0 <= age && age < 604800001)) {
                                    expiredPages.put(entry.getKey(), entry.getValue());
                                }
                            }
                            Set keySet = expiredPages.keySet();
                            Iterable withoutCurrent = cachedPages.entrySet();
                            ArrayList otherEntries = new ArrayList();
                            for (Object candidate : withoutCurrent) {
                                if (!Intrinsics.areEqual(((Map.Entry) candidate).getKey(), key)) {
                                    otherEntries.add(candidate);
                                }
                            }
                            // Apart from the current date, only the first 14 entries in
                            // `SortComparator(5)` order are kept. With 20 other entries, the last
                            // 6 are collected here for removal.
                            Iterable sortedByDescending = CollectionsKt.drop(CollectionsKt.sortedWith(otherEntries, new SortComparator(5)), 14);
                            ArrayList keysToKeep = new ArrayList(CollectionsKt.collectionSizeOrDefault(sortedByDescending, 10));
                            for (Object kept : sortedByDescending) {
                                keysToKeep.add((String) ((Map.Entry) kept).getKey());
                            }
                            // The keys to remove are the union of expired keys and overflow keys,
                            // so a key in both groups is handled once.
                            Iterable removeKeys = SetsKt.plus(keySet, keysToKeep);
                            Pair[] pairArr = new Pair[1];
                            // The stored batch always starts with the current page under
                            // "phone-new-releases-v1-" plus its date.
                            pairArr[0] = new Pair("phone-new-releases-v1-".concat(key), new SavedStateSerializer(newReleasePage3, savedAt, 0));
                            Map mutableMap = MapsKt.linkedMapOf(pairArr);
                            // Each removed date leaves the in-memory cache, and its prefixed
                            // stored key is given `ValueProvider(5)` in the same batch.
                            for (String searchKey : (Iterable<String>) removeKeys) {
                                cachedPages.remove(searchKey);
                                mutableMap.put("phone-new-releases-v1-" + searchKey, new ValueProvider(5));
                            }
                            // One `putAll` writes the new page and all removals together.
                            library.store.putAll(mutableMap);
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("library");
                        throw null;
                    }
                    // Redraws the tab so it reflects the updated page and day list.
                    mainActivity.updateTabContent();
                }
                return unit;
            case 1:
                String expectedText2 = (String) payloadValue;
                NewReleaseCursor cursor2 = (NewReleaseCursor) previousValue;
                Throwable problem = (Throwable) obj;
                Intrinsics.checkNotNullParameter(problem, "problem");
                // Unlike mode 0, this guard does not check `currentScreen`. It requires tablet
                // portrait, a matching request id, the "new" tab and the same expected date.
                if (DialogHelper.isTabletPortrait(mainActivity) && currentTabId == mainActivity.requestId && Intrinsics.areEqual(mainActivity.currentTab2, "new") && Intrinsics.areEqual(mainActivity.clipboardText, expectedText2)) {
                    mainActivity.exitArmed = false;
                    String message = problem.getMessage();
                    if (message != null) {
                        // First non-blank line of the error message
                        Iterator it2 = StringsKt.lineSequence(message).iterator();
                        while (true) {
                            if (it2.hasNext()) {
                                Object candidateLine = it2.next();
                                if (!StringsKt.isBlank((String) candidateLine)) {
                                    // `previousValue` is reused to hold the line. The cursor was
                                    // already read into `cursor2`, so nothing is lost.
                                    previousValue = candidateLine;
                                    break;
                                }
                            } else {
                                previousValue = null;
                                break;
                            }
                        }
                        String line = (String) previousValue;
                        if (line != null) {
                            String trim = StringsKt.trim(line).toString();
                            if (trim != null) {
                                str = StringsKt.take(trim, 160);
                            }
                        }
                    }
                    StringBuilder sb = new StringBuilder();
                    // The prefix tells a failed "more" load apart from a first load. The detail is
                    // added only when non-blank, and the retry hint always goes on a new line.
                    sb.append(more ? "更多新剧加载失败" : "新剧加载失败");
                    if (str != null && !StringsKt.isBlank(str)) {
                        sb.append("：");
                        sb.append(str);
                    }
                    mainActivity.brandName = sb.append("\n点此重试").toString();
                    mainActivity.updateTabContent();
                    // A blank date is logged as "default", and the offset is 0 when there was no
                    // cursor.
                    String dateLabel = StringsKt.isBlank(expectedText2) ? "default" : expectedText2;
                    if (cursor2 != null) {
                        offset = cursor2.offset;
                    }
                    Log.w("HongguoTV", "Phone new releases failed (date=" + dateLabel + ", offset=" + offset + ")", problem);
                }
                return unit;
            case 2:
                Ref.ObjectRef expectedKey = (Ref.ObjectRef) payloadValue;
                Ref.ObjectRef expectedDegraded = (Ref.ObjectRef) previousValue;
                Throwable problem2 = (Throwable) obj;
                Intrinsics.checkNotNullParameter(problem2, "problem");
                // The Refs are read at callback time. The failure only applies while the rank tab
                // still shows the same base key and `audioTrack` value the request started with.
                if (DialogHelper.isTabletPortrait(mainActivity) && currentTabId == mainActivity.requestId && Intrinsics.areEqual(mainActivity.currentScreen, "catalog") && Intrinsics.areEqual(mainActivity.currentTab2, "rank") && Intrinsics.areEqual(mainActivity.baseKey, expectedKey.element) && Intrinsics.areEqual(mainActivity.audioTrack, expectedDegraded.element)) {
                    mainActivity.rankLoaded = false;
                    Map map = mainActivity.boardValues;
                    // The message is stored under the same composite key the rank tab reads from.
                    String key2 = MainActivity.buildCompositeKey(3, mainActivity, null);
                    String prefix = more ? "更多榜单加载失败" : "榜单加载失败";
                    String message2 = problem2.getMessage();
                    if (message2 == null) {
                        message2 = "";
                    }
                    // Unlike mode 1, this takes the first line even when it is blank and cuts it
                    // to 120 characters. The "：" separator is always written, so a null message
                    // leaves the prefix followed directly by "：".
                    String firstLine = (String) SequencesKt.firstOrNull(StringsKt.lineSequence(message2));
                    if (firstLine != null) {
                        str = firstLine;
                    }
                    map.put(key2, prefix + "：" + StringsKt.take(str, 120) + "\n点此重试");
                    mainActivity.updateTabContent();
                }
                return unit;
            default:
                List list = (List) payloadValue;
                TextView textView = (TextView) previousValue;
                // `obj` is an index into the offered list, and an index outside the list throws.
                // For example, index 1 of [480,720,1080] selects 720.
                int selectedIndex = (Integer) obj;
                int height = ((Number) list.get(selectedIndex)).intValue();
                // A session choice only sets `defaultTabOverride`. Otherwise the height is saved
                // through `library` and any override is cleared.
                if (more) {
                    mainActivity.defaultTabOverride = Integer.valueOf(height);
                } else {
                    LibraryRepository library2 = mainActivity.library;
                    if (library2 != null) {
                        library2.setHeight(height);
                        mainActivity.defaultTabOverride = null;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("library");
                        throw null;
                    }
                }
                // Clears `nextCursor` and `retryCount4` after a height change, whichever of the
                // two paths was taken.
                mainActivity.nextCursor = "";
                mainActivity.retryCount4 = 0;
                // A label tagged "playback-settings" keeps its text; other labels show the new
                // height.
                if (!Intrinsics.areEqual(textView.getTag(), "playback-settings")) {
                    textView.setText((more ? "清晰度 " : "默认清晰度  ·  ") + height + "P");
                }
                mainActivity.refreshSettings();
                // Playback restarts at the current index and position only for a session choice
                // that differs from `tabId`. It keeps the player's play-when-ready flag, or uses
                // `isDragging` when there is no player.
                if (more && height != currentTabId) {
                    int index = mainActivity.currentIndex;
                    long routeIndex = mainActivity.currentPosition();
                    ExoPlayer player = mainActivity.player2;
                    MainActivity.playWithDelay(mainActivity, index, routeIndex, player != null ? player.getPlayWhenReady() : mainActivity.isDragging, 8);
                }
                if (more) {
                    mainActivity.refreshPlayerIfActive();
                }
                return unit;
        }
    }
}
