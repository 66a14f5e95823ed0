/*
 * Reacts to a view's attach and detach events in one of two modes, chosen by whether an owner was
 * given. Without an owner it requests window insets on attach and unregisters itself. With an
 * owner, detaching removes the stored runnable from the handler and cancels the owner activity's
 * preload.
 */
package app.ui;

import android.os.Handler;
import android.view.View;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
    public final Ref.ObjectRef pendingCallback;
    public final SearchBarHelper owner;
    public final Handler handler;

    public AttachStateListener(Ref.ObjectRef pendingCallback, SearchBarHelper searchBarHelper, Handler handler) {
        this.pendingCallback = pendingCallback;
        this.owner = searchBarHelper;
        this.handler = handler;
    }

    /** For a view that needs its window insets once attached (EpisodeListView): requests them, then stops listening. */
    public AttachStateListener() {
        this(null, null, null);
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        Intrinsics.checkNotNullParameter(view, "v");
        if (this.owner == null) {
            // Unregistering before requesting insets means insets are requested only on the first
            // attach.
            view.removeOnAttachStateChangeListener(this);
            androidx.core.view.ViewCompat.requestApplyInsets(view);
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        Intrinsics.checkNotNullParameter(view, "v");
        if (this.owner == null) return;
        // The runnable is read from the shared ref at detach time, so the one removed is whatever
        // the holder stored last. An empty ref skips the removal, but the preload is still
        // cancelled.
        Runnable callback = (Runnable) this.pendingCallback.element;
        if (callback != null) {
            this.handler.removeCallbacks(callback);
        }
        this.owner.activity.cancelPreload();
    }
}
