/*
 * Loads recommendation pages one after another on the calling thread, merges them into one growing
 * result and posts each merge to the main thread with the display options given at construction.
 * The context captured at the start goes with every posted update. Paging stops on 24 unique
 * items, a missing cursor, a non-empty page that adds no new ids, or four fetches. A fetch error
 * ends it as well, and an error after the first page returns the partial result instead of
 * failing.
 */
package app.ui;

import android.os.Handler;

import com.welvaza.nativeapp.MainActivity;

import app.playback.Deadline;
import app.playback.MediaUtils;
import app.playback.RecommendResult;
import app.playback.RecommendationCursor;
import app.playback.Repository;
import app.playback.Series;

import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class BatchLoader implements Function0 {
    public final MainActivity activity;
    public final RecommendationCursor cursor;
    public final int initialDelayTicks;
    public final boolean mergeWithLastRead;
    public final List pinnedMedia;
    public final boolean watchHistoryEnabled;
    public final RecommendationCursor extraCursor;

    public BatchLoader(MainActivity activity, RecommendationCursor cursor, int initialDelayTicks, boolean mergeWithLastRead, List pinnedMedia, boolean watchHistoryEnabled, RecommendationCursor extraCursor) {
        this.activity = activity;
        this.cursor = cursor;
        this.initialDelayTicks = initialDelayTicks;
        this.mergeWithLastRead = mergeWithLastRead;
        this.pinnedMedia = pinnedMedia;
        this.watchHistoryEnabled = watchHistoryEnabled;
        this.extraCursor = extraCursor;
    }

    // Fetches up to four pages, merging items by id, until 24 unique items are collected or no cursor remains.
    @Override
    public final Object invoke() {
        Deadline deadline = MediaUtils.currentContext();
        MainActivity activity = this.activity;
        Repository repository = activity.getDownloadStore();
        RecommendationCursor nextCursor = this.cursor;
        RecommendResult mergedResult = null;
        for (int i2 = 0; i2 < 4; i2++) {
            RecommendResult recommendResult;
            try {
                recommendResult = repository.fetchCursor(nextCursor);
            } catch (Exception e) {
                // An interruption or a cancelled context always rethrows; other failures rethrow
                // only when nothing has been merged yet, and otherwise return the merged result
                // with the exception's class name added to its note.
                if (!Thread.currentThread().isInterrupted()) {
                    Deadline current = MediaUtils.currentContext();
                    if (current == null || !current.isCancelled()) {
                        if (mergedResult == null) {
                            throw e;
                        }
                        return RecommendResult.withNote(mergedResult, mergedResult.note + "; batch stopped=" + e.getClass().getSimpleName());
                    }
                }
                throw e;
            }
            Collection currentResultItems = recommendResult.items;
            List accumulatedItems = mergedResult != null ? mergedResult.items : null;
            if (accumulatedItems == null) {
                accumulatedItems = EmptyList.INSTANCE;
            }
            List combinedItems = CollectionsKt.plus(accumulatedItems, currentResultItems);
            // Removes duplicates by series id and keeps the first occurrence, so earlier pages
            // win; e.g. 15 items followed by 15 more with 5 repeated ids leave 25.
            HashSet seenIds = new HashSet();
            ArrayList uniqueItems = new ArrayList();
            int size = combinedItems.size();
            int index = 0;
            while (index < size) {
                Object itemObj = combinedItems.get(index);
                index++;
                if (seenIds.add(((Series) itemObj).id)) {
                    uniqueItems.add(itemObj);
                }
            }
            // A non-empty page that leaves the unique count unchanged made no progress, so the
            // cursor is dropped to end paging rather than fetch the same data again.
            if (mergedResult != null && !currentResultItems.isEmpty() && uniqueItems.size() == mergedResult.items.size()) {
                nextCursor = null;
            } else {
                nextCursor = recommendResult.nextCursor;
            }
            // Joins the earlier note and this page's note with "; ", skips whichever is null and
            // applies no length limit.
            String note = CollectionsKt.joinToString(CollectionsKt.listOfNotNull(new String[]{mergedResult != null ? mergedResult.note : null, recommendResult.note}), "; ", "", "", -1, "...", null);
            mergedResult = new RecommendResult(uniqueItems, nextCursor, note);
            Handler handler = activity.mainHandler;
            int i3 = this.initialDelayTicks;
            boolean bl = this.mergeWithLastRead;
            List list = this.pinnedMedia;
            boolean bl2 = this.watchHistoryEnabled;
            RecommendationCursor cursor2 = this.extraCursor;
            // Every page's merge is posted, so the UI can update before the loop finishes.
            handler.post(new BatchResultUpdate(activity, deadline, mergedResult, i3, bl, list, bl2, cursor2));
            // In the 25-item example above, the loop returns after the second page.
            if (uniqueItems.size() >= 24 || nextCursor == null) {
                return mergedResult;
            }
        }
        if (mergedResult == null) {
            throw new IllegalStateException("Required value was null.");
        }
        return mergedResult;
    }
}
