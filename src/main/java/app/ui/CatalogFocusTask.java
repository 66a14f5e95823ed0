/*
 * Runnable posted against the catalog RecyclerView that either focuses a catalog item or turns
 * catalog focus handling back on, as chosen by the action code. Both branches first confirm that
 * the activity still holds this same list instance, since the list may have been replaced before
 * the task runs. Action 0 prefers the activity's remembered firstVisible position. Any other value
 * sets catalogFocusEnabled and defers to restoreCatalogFocus.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvaza.nativeapp.MainActivity;

import kotlin.jvm.internal.Intrinsics;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntProgressionIterator;

public final class CatalogFocusTask implements Runnable {
    public final int action;
    public final MainActivity activity;
    public final RecyclerView view;

    public CatalogFocusTask(MainActivity activity, RecyclerView view, int i) {
        this.action = i;
        this.activity = activity;
        this.view = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        EpisodeListAdapter adapter;
        switch (this.action) {
            case 0:
                MainActivity mainActivity = this.activity;
                // Acts only when the catalog screen is showing, the list is idle (scroll state 0),
                // it has window focus, no focus index is tracked (-1) and no child already holds
                // focus, so existing focus is never overridden.
                if (Intrinsics.areEqual(mainActivity.currentScreen, "catalog") && mainActivity.catalogList == this.view && mainActivity.catalogFocusEnabled && this.view.hasWindowFocus() && this.view.getScrollState() == 0 && mainActivity.focusIndex == -1 && this.view.getFocusedChild() == null) {
                    RecyclerView.LayoutManager layoutManager = this.view.getLayoutManager();
                    GridLayoutManager gridLayoutManager = layoutManager instanceof GridLayoutManager ? (GridLayoutManager) layoutManager : null;
                    if (gridLayoutManager == null || (adapter = mainActivity.catalogAdapter) == null) {
                        return;
                    }
                    int first = gridLayoutManager.findFirstVisibleItemPosition();
                    int last = gridLayoutManager.findLastVisibleItemPosition();
                    // A -1 from the layout manager means no item is laid out, so there is nothing
                    // to focus.
                    if (first == -1 || last == -1) {
                        return;
                    }
                    int i = mainActivity.firstVisible;
                    // The remembered position is off screen or not focusable: use the first focusable visible item
                    if (first > i || i > last || adapter.isInsertedPosition(i) || adapter.isFooterPosition(i)) {
                        Integer found = null;
                        // Scans the visible positions in order and skips inserted and footer rows;
                        // with visible range 4 to 9, where 4 is inserted and 5 is a footer, it
                        // picks 6, and if every visible row is skipped it does nothing.
                        IntProgressionIterator it = (IntProgressionIterator) new IntProgression(first, last, 1).iterator();
                        while (it.hasNext()) {
                            Object next = it.next();
                            int intValue = ((Number) next).intValue();
                            if (!adapter.isInsertedPosition(intValue) && !adapter.isFooterPosition(intValue)) {
                                found = (Integer) next;
                                break;
                            }
                        }
                        if (found == null) {
                            return;
                        }
                        i = found;
                    }
                    // The holder is null when the row is not bound yet, and then no focus request
                    // is made.
                    RecyclerView.ViewHolder holder = this.view.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        View view = holder.itemView;
                        if (view != null) {
                            view.requestFocus();
                        }
                    }
                }
                return;
            default:
                MainActivity mainActivity2 = this.activity;
                // Re-enables catalog focus only while the list itself holds focus and no item
                // index is tracked.
                if (mainActivity2.catalogList == this.view && this.view.isFocused() && mainActivity2.focusIndex == -1) {
                    mainActivity2.catalogFocusEnabled = true;
                    mainActivity2.restoreCatalogFocus();
                }
                return;
        }
    }
}
