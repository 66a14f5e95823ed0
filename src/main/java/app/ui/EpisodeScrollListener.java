package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import j0.A0_2;
import j0.k0_2;

/**
 * Hands focus to the item that grid.pendingScroll names once that item's view is attached.
 */
public final class EpisodeScrollListener implements k0_2 {
    public final EpisodePickerView grid;
    public final RecyclerView recyclerView;

    public EpisodeScrollListener(EpisodePickerView grid, RecyclerView recyclerView) {
        this.grid = grid;
        this.recyclerView = recyclerView;
    }

    // Focuses the attached child once it is the item waiting for focus.
    @Override
    public final void a(View view) {
        Integer pendingScroll = grid.pendingScroll;
        A0_2 vh = RecyclerView.K(view);
        int position = -1;
        if (vh != null && vh.r != null) {
            position = vh.r.H(vh);
        }

        // The pending position is cleared before focusing, so focus is taken only once. Null means
        // no item is waiting.
        if (pendingScroll != null && pendingScroll.intValue() == position) {
            grid.pendingScroll = null;
            view.requestFocus();
        }
    }

    /**
     * Detaching needs no handling.
     */
    @Override
    public final void b(View view) {
    }
}
