package app.ui;

import android.view.View;
import android.view.ViewGroup;

import com.welvaza.nativeapp.MainActivity;

import java.util.List;

/**
 * Restores a list's state on the main thread after a choice was made (TaskDispatcher 14 posts kind 3
 * with the list view, its entries and the chosen position): the position is clamped to the entries,
 * recorded as the catalog's scroll position, scrolled to and its row focused. Only kind 3 is known.
 */
public final class StateRunnable implements Runnable {
    public final MainActivity activity;
    public final View listView;
    public final List entries;
    public final int position;
    public final int kind;

    public StateRunnable(MainActivity activity, View listView, List entries, int position, int kind) {
        this.activity = activity;
        this.listView = listView;
        this.entries = entries;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.kind != 3 || this.activity.destroyed || this.entries.isEmpty()) {
            return;
        }
        int target = Math.max(0, Math.min(this.position, this.entries.size() - 1));
        this.activity.scrollPosition = target;
        View view = this.listView;
        if (view instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) view;
            list.scrollToPosition(target);
            androidx.recyclerview.widget.RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(target);
            if (holder != null) {
                holder.itemView.requestFocus();
            }
        } else if (view instanceof ViewGroup && target < ((ViewGroup) view).getChildCount()) {
            ((ViewGroup) view).getChildAt(target).requestFocus();
        } else if (view != null) {
            view.requestFocus();
        }
    }
}
