/*
 * Refreshes the covers and badges of catalog results in two phases on two threads. A phase-0 task
 * runs a loader under a Deadline and, on success, posts a phase-1 task carrying the loaded list to
 * the activity's mainHandler. The phase-1 task drops itself if the activity, request, screen,
 * catalog type or tab state has moved on. Otherwise it merges the loaded covers into the current
 * results and, for the catalog, updates changed rows of the adapter in place.
 */
package app.ui;

import com.welvaza.nativeapp.MainActivity;

import app.playback.ActionTask;
import app.playback.Deadline;
import app.playback.ItemType;
import app.playback.Series;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import kotlin.Result.Failure;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ListRefreshTask implements Runnable {
    public final boolean searchMode;
    public final String query;

    /**
     * Request number compared with the activity's requestId, so only the newest request applies
     * its results.
     */
    public final int index;

    public final MainActivity activity;

    /* 0 loads the list in the background, 1 applies it on the main thread */
    public final int phase;

    public final Deadline loader;
    public final List items;

    public final ItemType catalog;

    /**
     * Builds a phase-1 task; the list argument is the result that has already been loaded.
     */
    public ListRefreshTask(MainActivity mainActivity, Deadline deadline, int index, ItemType itemType, boolean searchMode, String str, List list) {
        this.phase = 1;
        this.activity = mainActivity;
        this.loader = deadline;
        this.index = index;
        this.catalog = itemType;
        this.searchMode = searchMode;
        this.query = str;
        this.items = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Series merged;
        switch (this.phase) {
            case 0:
                MainActivity mainActivity = this.activity;
                Deadline deadline = this.loader;
                Object obj = null;
                try {
                    // Any throwable from the loader is wrapped rather than propagated. Both a
                    // failure and a null list end the task without posting.
                    obj = (List) deadline.runWithDeadline(new ActionTask(mainActivity, this.items));
                } catch (Throwable th) {
                    obj = new Failure(th);
                }
                Object obj2 = obj instanceof Failure ? null : obj;
                if (obj2 != null) {
                    // The follow-up task keeps index, catalog, mode and query, so phase 1 can
                    // check that they still match the activity.
                    mainActivity.mainHandler.post(new ListRefreshTask(mainActivity, deadline, this.index, this.catalog, this.searchMode, this.query, (List) obj2));
                    return;
                }
                return;
            default:
                MainActivity mainActivity2 = this.activity;
                // Each check rejects a stale result: a destroyed activity, a cancelled loader, a
                // newer request, or a screen other than catalog.
                if (mainActivity2.isDestroyed() || this.loader.isCancelled() || this.index != mainActivity2.requestId || !Intrinsics.areEqual(mainActivity2.currentScreen, "catalog")) {
                    return;
                }
                LibraryRepository libraryRepository = mainActivity2.library;
                if (libraryRepository == null) {
                    // An unset library throws instead of returning.
                    Intrinsics.throwUninitializedPropertyAccessException("library");
                    throw null;
                } else if (libraryRepository.getType() != this.catalog) {
                    return;
                } else {
                    // Search mode applies only in tablet portrait, on the search tab, with the
                    // same search text. List mode applies only outside tablet portrait, on tab 1,
                    // while not refreshing, with the same query.
                    if (this.searchMode ? !(DialogHelper.isTabletPortrait(mainActivity2) && Intrinsics.areEqual(mainActivity2.currentTab2, "search") && Intrinsics.areEqual(mainActivity2.searchText, this.query)) : !(!DialogHelper.isTabletPortrait(mainActivity2) && mainActivity2.currentTab3 == 1 && !mainActivity2.isRefreshing && Intrinsics.areEqual(mainActivity2.query, this.query))) {
                        return;
                    }
                    List loaded = this.items;
                    ArrayList arrayList = new ArrayList();
                    for (Object obj3 : loaded) {
                        // Loaded entries with blank covers are dropped, so they cannot erase a
                        // cover already shown.
                        if (!StringsKt.isBlank(((Series) obj3).cover)) {
                            arrayList.add(obj3);
                        }
                    }
                    int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
                    LinkedHashMap linkedHashMap = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                    for (Object obj4 : arrayList) {
                        // When ids repeat, the later loaded entry wins.
                        linkedHashMap.put(((Series) obj4).id, obj4);
                    }
                    Iterable iterable = mainActivity2.results;
                    ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                    Iterator it = iterable.iterator();
                    while (it.hasNext()) {
                        Series series = (Series) it.next();
                        Series series2 = (Series) linkedHashMap.get(series.id);
                        if (series2 != null) {
                            String str = series2.cover;
                            String str2 = series.badge;
                            // The cover always comes from the loaded entry. The existing badge is
                            // kept unless it is blank, in which case the loaded badge is used; for
                            // example, an empty existing badge and a set loaded badge give the
                            // loaded badge.
                            if (StringsKt.isBlank(str2)) {
                                str2 = series2.badge;
                            }
                            merged = Series.copy(series, null, str, null, str2, null, null, 107);
                        } else {
                            merged = series;
                        }
                        arrayList2.add(merged);
                    }
                    // Equal lists mean nothing changed, so no UI work is done.
                    if (arrayList2.equals(mainActivity2.results)) {
                        return;
                    }
                    mainActivity2.results = arrayList2;
                    // Search results are redrawn as a whole; the catalog adapter is updated row by
                    // row instead.
                    if (this.searchMode) {
                        mainActivity2.updateTabContent();
                        return;
                    }
                    EpisodeListAdapter episodeListAdapter = mainActivity2.catalogAdapter;
                    if (episodeListAdapter == null) {
                        return;
                    }
                    ArrayList arrayList3 = episodeListAdapter.episodes;
                    int size = arrayList3.size();
                    for (int i3 = 0; i3 < size; i3++) {
                        Series series3 = (Series) arrayList3.get(i3);
                        Object match = null;
                        // Searches the merged list linearly by id for each adapter row, so the
                        // cost grows with adapter size times result count.
                        Iterator it2 = arrayList2.iterator();
                        while (true) {
                            if (!it2.hasNext()) {
                                break;
                            }
                            Object next = it2.next();
                            if (Intrinsics.areEqual(((Series) next).id, series3.id)) {
                                match = next;
                                break;
                            }
                        }
                        Series series4 = (Series) match;
                        // Only rows whose merged series differs are replaced. Each is reported as
                        // one changed item at the position that toAdapterPosition computes from
                        // the list index.
                        if (series4 != null && !series4.equals(series3)) {
                            arrayList3.set(i3, series4);
                            int adapterPosition = episodeListAdapter.toAdapterPosition(i3);
                            episodeListAdapter.notifier.notifyItemRangeChanged(adapterPosition, 1, null);
                        }
                    }
                    return;
                }
        }
    }

    /**
     * Builds a phase-0 task; the list is handed to the loader and is not yet the result.
     */
    public ListRefreshTask(MainActivity mainActivity, Deadline deadline, List<Series> list, int index, ItemType catalog, boolean searchMode, String str) {
        this.phase = 0;
        this.activity = mainActivity;
        this.loader = deadline;
        this.items = list;
        this.index = index;
        this.catalog = catalog;
        this.searchMode = searchMode;
        this.query = str;
    }
}
