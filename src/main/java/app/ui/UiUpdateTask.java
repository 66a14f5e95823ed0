/*
 * Three tasks posted between threads around loading. Token 0 runs a supplier under a deadline and
 * posts its value or exception back as DispatchTask2 token 4 or 5. Token 1 restores tab focus and
 * scroll offset on a row if that row is still current. Token 2 takes a freshly loaded series
 * detail, caches its rating, and, if the request is still current, merges the detail into the
 * shown item.
 */
package app.ui;

import android.os.Handler;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import app.playback.CachedRating;
import app.playback.Deadline;
import app.playback.SeriesDetail;
import app.playback.SeriesJson;
import app.playback.SeriesSocial;
import app.playback.ValueProvider;
import com.welvaza.nativeapp.MainActivity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class UiUpdateTask implements Runnable {
    public final Object first;
    public final Object second;
    public final Object state;
    public final Object third;
    public final Object fourth;
    public final int token;
    /**
     * A request counter for tokens 0 and 2, and the saved horizontal scroll offset for token 1.
     */
    public final int number;

    /**
     * Token 0: onSuccess lands in fourth and onError in third, the reverse of their argument
     * order.
     */
    public UiUpdateTask(Deadline deadline, Function0 supplier, MainActivity mainActivity, int number, Function1 onSuccess, Function1 onError) {
        this.token = 0;
        this.state = deadline;
        this.first = supplier;
        this.second = mainActivity;
        this.number = number;
        this.fourth = onSuccess;
        this.third = onError;
    }

    /**
     * Token 1: rowRef holds the current row, and detailRef holds the shown series, which is used
     * as the fallback focus target.
     */
    public UiUpdateTask(Ref.ObjectRef rowRef, HorizontalScrollView horizontalScrollView, String str, List list, int number, Ref.ObjectRef detailRef) {
        this.token = 1;
        this.state = rowRef;
        this.first = horizontalScrollView;
        this.second = str;
        this.fourth = list;
        this.number = number;
        this.third = detailRef;
    }

    /**
     * Token 2: posted by DispatchTask2 token 2. loaded is null when that load threw.
     */
    public UiUpdateTask(SeriesDetail loaded, MainActivity mainActivity, SeriesDetail snapshot, Function1 callback, int number, Deadline deadline) {
        this.token = 2;
        this.first = loaded;
        this.second = mainActivity;
        this.third = snapshot;
        this.fourth = callback;
        this.number = number;
        this.state = deadline;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.token) {
            case 0: {
                Deadline state = (Deadline) this.state;
                Function0 supplier = (Function0) this.first;
                MainActivity mainActivity = (MainActivity) this.second;
                Handler handler = mainActivity.mainHandler;
                int number = this.number;
                Function1 onSuccess = (Function1) this.fourth;
                Function1 onError = (Function1) this.third;
                try {
                    // Only Exception is caught, so an Error from the supplier propagates out of
                    // run instead of reaching onError.
                    Object result = state.runWithDeadline(supplier);
                    // number goes along unchanged so the main thread can compare it with the
                    // activity's requestId.
                    handler.post(new DispatchTask2(mainActivity, number, state, onSuccess, result, 4));
                    return;
                } catch (Exception e) {
                    handler.post(new DispatchTask2(mainActivity, number, state, onError, e, 5));
                    return;
                }
            }
            case 1: {
                Ref.ObjectRef payload = (Ref.ObjectRef) this.state;
                HorizontalScrollView row = (HorizontalScrollView) this.first;
                String tabId = (String) this.second;
                List<TextView> tabLabels = (List) this.fourth;
                int scrollX = this.number;
                Ref.ObjectRef handle = (Ref.ObjectRef) this.third;
                // Skips the restore if another row has replaced this one or the row is no longer
                // attached.
                if (payload.element != row || !row.isAttachedToWindow()) {
                    return;
                }
                TextView textView = null;
                // With a null tabId nothing is focused, but the scroll offset is still restored.
                if (tabId != null) {
                    // Focus goes to the first label whose tag equals tabId. For example, tags [a,
                    // b, c] with tabId b pick the second label.
                    Iterator<TextView> it = tabLabels.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        TextView label = (TextView) it.next();
                        if (Intrinsics.areEqual(label.getTag(), tabId)) {
                            textView = label;
                            break;
                        }
                    }
                    // Fall back to the tab of the shown series.
                    if (textView == null) {
                        Iterator<TextView> fallback = tabLabels.iterator();
                        while (true) {
                            if (fallback.hasNext()) {
                                TextView label = (TextView) fallback.next();
                                // handle.element must already hold a SeriesDetail here, or the
                                // cast fails.
                                if (Intrinsics.areEqual(label.getTag(), ((SeriesDetail) handle.element).series.id)) {
                                    textView = label;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    if (textView != null) {
                        textView.requestFocus();
                    }
                }
                // The scroll runs after the focus request, so the saved offset wins over any
                // scroll that focusing caused.
                row.scrollTo(scrollX, 0);
                return;
            }
            default: {
                SeriesDetail item = (SeriesDetail) this.first;
                MainActivity mainActivity = (MainActivity) this.second;
                SeriesDetail snapshot = (SeriesDetail) this.third;
                Function1 callback = (Function1) this.fourth;
                Deadline result = (Deadline) this.state;
                // The rating is cached whenever the loaded detail has a valid one, even if the
                // request has since gone stale.
                if (item != null) {
                    SeriesSocial social = item.social;
                    if (SeriesJson.isValidRating(social.rating)) {
                        LibraryRepository libraryRepository = mainActivity.library;
                        if (libraryRepository == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("library");
                            throw null;
                        }
                        String id = snapshot.series.id;
                        double rating = social.rating;
                        String count = social.ratingCount;
                        LinkedHashMap ratingCache = libraryRepository.ratingCache;
                        Intrinsics.checkNotNullParameter(id, "id");
                        Intrinsics.checkNotNullParameter(count, "ratingCount");
                        libraryRepository.loadRatingCache();
                        if (SeriesJson.isValidId(id) && SeriesJson.isValidRating(rating)) {
                            // The rating count is trimmed and cut to 20 characters, and the
                            // current time is stored with the entry.
                            CachedRating cachedRating = new CachedRating(id, rating, StringsKt.take(StringsKt.trim(count).toString(), 20), System.currentTimeMillis());
                            ratingCache.put(id, cachedRating);
                            // Each entry is saved under a key made from series-rating-v1- followed
                            // by the id.
                            Map entries = MapsKt.linkedMapOf(new Pair[]{new Pair("series-rating-v1-".concat(id), new DispatchTask(3, cachedRating))});
                            // Values are sorted with SortComparator(6), and every entry past the
                            // first 200 is removed from memory and queued under its key with a
                            // ValueProvider(5) value. For example, 203 entries lose the last 3 in
                            // sort order, so at most 200 remain.
                            List overflow = CollectionsKt.drop(CollectionsKt.sortedWith(ratingCache.values(), new SortComparator(6)), 200);
                            Iterator iterator = overflow.iterator();
                            while (iterator.hasNext()) {
                                CachedRating stale = (CachedRating) iterator.next();
                                ratingCache.remove(stale.seriesId);
                                entries.put("series-rating-v1-" + stale.seriesId, new ValueProvider(5));
                            }
                            // One save writes the new rating together with an entry for each
                            // evicted id.
                            libraryRepository.store.save(entries);
                        }
                    }
                }
                // UI updates happen only when number, deadline and snapshot still match the
                // activity's current request. The load handles are cleared only in that case.
                if (MainActivity.isCurrentRequest(mainActivity, this.number, result, snapshot)) {
                    mainActivity.loadState = null;
                    mainActivity.loadFuture = null;
                    if (item != null) {
                        SeriesDetail current = mainActivity.currentItem;
                        if (current != null) {
                            // Copies the current item with related and social taken from the
                            // loaded detail, then passes it through applyLibraryRules.
                            SeriesDetail updated = mainActivity.applyLibraryRules(SeriesDetail.copy(current, null, null, item.related, null, item.social, false, 43));
                            mainActivity.currentItem = updated;
                            // The callback runs only on the detail screen and only if the merge
                            // changed the item, so an identical reload does not trigger it.
                            if (Intrinsics.areEqual(mainActivity.currentScreen, "detail") && !updated.equals(current)) {
                                callback.invoke(updated);
                                return;
                            }
                        }
                    }
                    return;
                }
                return;
            }
        }
    }
}
