package app.ui;

import android.view.View;

import adapter.ItemAdapterHolder;

/**
 * Adds nothing to ItemAdapterHolder; it only wraps the given row view.
 */
public final class ItemViewHolder2 extends ItemAdapterHolder {

    public ItemViewHolder2(final View viewToUse) {
        super(viewToUse);
    }
}
