package app.ui;

import android.widget.FrameLayout;

import app.list.ItemAdapterHolder;

/**
 * The root view is the container. tag and controller start null until assigned.
 */
public final class FrameHolder extends ItemAdapterHolder {

    public final FrameLayout container;

    public String tag;
    public UpdateHolder controller;

    public FrameHolder(FrameLayout frameLayout) {
        super(frameLayout);
        this.container = frameLayout;
    }
}
