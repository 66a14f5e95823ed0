/*
 * Attach listener that focuses a grid item requested before its view existed: the adapter position
 * of each attached child is compared with the grid's pendingScroll.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


public final class EpisodeScrollListener implements RecyclerView.OnChildAttachStateChangeListener {
    public final EpisodePickerView grid;
    public final RecyclerView recyclerView;

    public EpisodeScrollListener(EpisodePickerView grid, RecyclerView recyclerView) {
        this.grid = grid;
        this.recyclerView = recyclerView;
    }

    // Focuses the attached child once it is the item waiting for focus.
    @Override
    public final void onChildViewAttachedToWindow(View view) {
        Integer pendingScroll = grid.pendingScroll;
        RecyclerView.ViewHolder vh = this.recyclerView.getChildViewHolder(view);
        int position = -1;
        if (vh != null) {
            position = vh.getAbsoluteAdapterPosition();
        }

        // Clearing pendingScroll before the focus request means the request happens once; a child
        // without a holder gets position -1.
        if (pendingScroll != null && pendingScroll.intValue() == position) {
            grid.pendingScroll = null;
            view.requestFocus();
        }
    }

    @Override
    public final void onChildViewDetachedFromWindow(View view) {
    }
}
