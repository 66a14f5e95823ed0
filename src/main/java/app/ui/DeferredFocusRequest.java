/*
 * Posted work that moves focus to the row at a given adapter position of the catalog list. Both
 * kinds do nothing once the list is no longer the activity's catalog list. Kind 0 also backs off
 * when firstVisible or focusIndex is already set, so it never overrides focus that is already
 * tracked or pending. Any other kind requests focus regardless of that state.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvaza.nativeapp.MainActivity;

public final class DeferredFocusRequest implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final RecyclerView list;
    public final int position;

    public DeferredFocusRequest(MainActivity activity, RecyclerView list, int position, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.list = list;
        this.position = position;
    }

    @Override
    public final void run() {
        RecyclerView.ViewHolder holder;
        switch(this.kind) {
            case 0:
                // Only restore focus when no other focus target is pending
                if (this.activity.catalogList == this.list && this.activity.firstVisible == -1 && this.activity.focusIndex == -1) {
                    // findViewHolderForAdapterPosition returns null when the row is not currently
                    // laid out. The request then quietly does nothing and is not retried.
                    holder = this.list.findViewHolderForAdapterPosition(this.position);
                    if (holder != null) {
                        View itemView = holder.itemView;
                        if (itemView != null) {
                            itemView.requestFocus();
                        }
                    }
                }
                break;
            default:
                // This kind ignores firstVisible and focusIndex, forcing focus onto the row even
                // when another target is pending.
                if (this.activity.catalogList == this.list) {
                    holder = this.list.findViewHolderForAdapterPosition(this.position);
                    if (holder != null) {
                        View itemView = holder.itemView;
                        if (itemView != null) {
                            itemView.requestFocus();
                        }
                    }
                }
        }

    }
}
