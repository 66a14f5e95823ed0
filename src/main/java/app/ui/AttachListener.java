package app.ui;

import android.view.View;

import app.playback.ActionTask;
import kotlin.jvm.internal.Intrinsics;

/** Subscribes a panel callback while attached to the view tree. */
public final class AttachListener implements View.OnAttachStateChangeListener {

    public final OfflineCachePanel owner;
    public final ActionTask callback;

    public AttachListener(OfflineCachePanel owner, ActionTask callback) {
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * Registers, then runs the callback at once, so the panel shows the current state without
     * waiting for the next change.
     */
    @Override
    public final void onViewAttachedToWindow(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        OfflineLibrary library = owner.settings;
        library.listeners.add(callback);
        callback.run();
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        OfflineLibrary library = owner.settings;
        // Unregisters, so the library stops calling back into a detached panel.
        library.listeners.remove(callback);
    }
}
