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

/**
 * Runs steps selected by token, on the main thread or bound to a deadline. Field roles change per
 * constructor: state is a Deadline for tokens 0 and 2 but a holder for token 1.
 */
public final class UiUpdateTask implements Runnable {
    public final Object first;
    public final Object second;
    public final Object state;
    public final Object third;
    public final Object fourth;
    public final int token;
    public final int number;

    public UiUpdateTask(Deadline deadline, h1.a_2 supplier, MainActivity mainActivity, int number, h1.l_2 onSuccess, h1.l_2 onError) {
        this.token = 0;
        this.state = deadline;
        this.first = supplier;
        this.second = mainActivity;
        this.number = number;
        this.fourth = onSuccess;
        this.third = onError;
    }

    public UiUpdateTask(i1.m_2 rowRef, HorizontalScrollView horizontalScrollView, String str, List list, int number, i1.m_2 detailRef) {
        this.token = 1;
        this.state = rowRef;
        this.first = horizontalScrollView;
        this.second = str;
        this.fourth = list;
        this.number = number;
        this.third = detailRef;
    }

    public UiUpdateTask(SeriesDetail loaded, MainActivity mainActivity, SeriesDetail snapshot, h1.l_2 callback, int number, Deadline deadline) {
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
                h1.a_2 supplier = (h1.a_2) this.first;
                MainActivity mainActivity = (MainActivity) this.second;
                Handler handler = mainActivity.mainHandler;
                int number = this.number;
                h1.l_2 onSuccess = (h1.l_2) this.fourth;
                h1.l_2 onError = (h1.l_2) this.third;
                int mode = MainActivity.initialMode;
                // Both outcomes go to the main handler as DispatchTask2 tokens 4 and 5, carrying
                // number for the staleness check there. Only Exception is caught.
                try {
                    Object result = state.runWithDeadline(supplier);
                    handler.post(new DispatchTask2(mainActivity, number, state, onSuccess, result, 4));
                    return;
                } catch (Exception e) {
                    handler.post(new DispatchTask2(mainActivity, number, state, onError, e, 5));
                    return;
                }
            }
            case 1: {
                i1.m_2 payload = (i1.m_2) this.state;
                HorizontalScrollView row = (HorizontalScrollView) this.first;
                String tabId = (String) this.second;
                List<TextView> tabLabels = (List) this.fourth;
                int scrollX = this.number;
                i1.m_2 handle = (i1.m_2) this.third;
                int mode = MainActivity.initialMode;
                // Skipped when the holder now points at another row or the row has left the
                // window.
                if (payload.e != row || !row.isAttachedToWindow()) {
                    return;
                }
                TextView textView = null;
                // A null tabId leaves focus alone but still restores the scroll.
                if (tabId != null) {
                    Iterator<TextView> it = tabLabels.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        TextView label = (TextView) it.next();
                        if (i1.f_2.a(label.getTag(), tabId)) {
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
                                if (i1.f_2.a(label.getTag(), ((SeriesDetail) handle.e).series.id)) {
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
                // Scrolling after requestFocus keeps scrollX even if focusing moved the row.
                row.scrollTo(scrollX, 0);
                return;
            }
            default: {
                SeriesDetail item = (SeriesDetail) this.first;
                MainActivity mainActivity = (MainActivity) this.second;
                SeriesDetail snapshot = (SeriesDetail) this.third;
                h1.l_2 callback = (h1.l_2) this.fourth;
                Deadline result = (Deadline) this.state;
                // The rating is cached before the current-request check, so it is kept even when
                // the detail arrives too late to be shown.
                if (item != null) {
                    int mode = MainActivity.initialMode;
                    SeriesSocial social = item.social;
                    i1.m_2 digitsPattern = SeriesJson.DIGITS_PATTERN;
                    if (SeriesJson.isValidRating(social.rating)) {
                        LibraryRepository libraryRepository = mainActivity.library;
                        // Execution never continues past here when library is null.
                        if (libraryRepository == null) {
                            i1.f_2.h("library");
                            throw null;
                        }
                        // The cache is keyed by the snapshot's series id, not the loaded item's.
                        String id = snapshot.series.id;
                        double rating = social.rating;
                        String count = social.ratingCount;
                        LinkedHashMap ratingCache = libraryRepository.ratingCache;
                        i1.f_2.e(id, "id");
                        i1.f_2.e(count, "ratingCount");
                        libraryRepository.loadRatingCache();
                        if (SeriesJson.isValidId(id) && SeriesJson.isValidRating(rating)) {
                            CachedRating cachedRating = new CachedRating(id, rating, q1.e_2.q0(20, q1.e_2.s0(count).toString()), System.currentTimeMillis());
                            ratingCache.put(id, cachedRating);
                            Map entries = V0.w_2.B(new U0.b_2[]{new U0.b_2("series-rating-v1-".concat(id), new DispatchTask(3, cachedRating))});
                            // Entries in overflow are dropped from the cache and written with
                            // ValueProvider(5), so a single store.save covers both them and the
                            // new rating.
                            List overflow = V0.l_2.b0(V0.l_2.r0(ratingCache.values(), new SortComparator(6)), 200);
                            Iterator iterator = overflow.iterator();
                            while (iterator.hasNext()) {
                                CachedRating stale = (CachedRating) iterator.next();
                                ratingCache.remove(stale.seriesId);
                                entries.put(G0.d_2.l("series-rating-v1-", stale.seriesId), new ValueProvider(5));
                            }
                            libraryRepository.store.save(entries);
                        }
                    }
                }
                // Only the current request clears loadState and loadFuture and merges the related
                // and social data into currentItem.
                if (MainActivity.isCurrentRequest(mainActivity, this.number, result, snapshot)) {
                    mainActivity.loadState = null;
                    mainActivity.loadFuture = null;
                    if (item != null) {
                        SeriesDetail current = mainActivity.currentItem;
                        if (current != null) {
                            SeriesDetail updated = mainActivity.applyLibraryRules(SeriesDetail.copy(current, null, null, item.related, null, item.social, false, 43));
                            mainActivity.currentItem = updated;
                            // The callback fires only on the detail screen, and only when the
                            // merge changed the item.
                            if (i1.f_2.a(mainActivity.currentScreen, "detail") && !updated.equals(current)) {
                                callback.a(updated);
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
