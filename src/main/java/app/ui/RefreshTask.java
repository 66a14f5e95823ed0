/*
 * Runs follow-up work for the catalog controller, chosen by mode. Mode 0 ends a pending list
 * update: it clears the pending flag, runs the stored placeholder callback, drops stable-id
 * entries for series no longer in the differ's current list, then posts a mode 1 task to the
 * RecyclerView. Mode 1 and every other mode only ask the controller to check whether more items
 * should load.
 */
package app.ui;

import android.view.View;

import app.playback.Series;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Set;

/** Prunes stable ids after a list update and rechecks whether more items should load. */
public final class RefreshTask implements Runnable {

    public final int mode;
    public final CatalogController owner;

    public RefreshTask(CatalogController owner, int i) {
        this.mode = i;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                CatalogController adapter = owner;
                adapter.pendingUpdate = false;
                adapter.pendingPlaceholder.invoke();
                // keySet is a live view of the map, so retainAll below removes the stale entries
                // from stableIds itself.
                Set currentIds = adapter.stableIds.keySet();
                Iterable<SeriesCell> items = (Iterable) adapter.differ.getCurrentList();
                Intrinsics.checkNotNullExpressionValue(items, "getCurrentList(...)");
                ArrayList<String> itemIds = new ArrayList<>();
                for (SeriesCell item : items) {
                    Series series = item.series;
                    String seriesId = series != null ? series.id : null;
                    // Cells without a series, or with a null id, contribute no id and cannot keep
                    // an entry alive.
                    if (seriesId != null) {
                        itemIds.add(seriesId);
                    }
                }
                currentIds.retainAll(CollectionsKt.toSet(itemIds));
                View rv = adapter.recyclerView;
                if (rv != null) {
                    // Posting defers the load-more check to a later message-loop turn; with no
                    // RecyclerView attached, no check happens.
                    rv.post(new RefreshTask(adapter, 1));
                }
                return;
            }
            case 1: {
                owner.checkLoadMore();
                return;
            }
            default: {
                owner.checkLoadMore();
                return;
            }
        }
    }
}
