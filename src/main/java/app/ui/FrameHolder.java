/*
 * RecyclerView holder around a FrameLayout container, which also carries a mutable tag string and
 * UpdateHolder controller for its current binding.
 */
package app.ui;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class FrameHolder extends RecyclerView.ViewHolder {

    public final FrameLayout container;

    public String tag;
    public UpdateHolder controller;

    public FrameHolder(FrameLayout frameLayout) {
        super(frameLayout);
        this.container = frameLayout;
    }
}
