/*
 * A RecyclerView holder that only wraps the given item view, with no fields or binding of its own.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder2 extends RecyclerView.ViewHolder {

    public ItemViewHolder2(final View viewToUse) {
        super(viewToUse);
    }
}
