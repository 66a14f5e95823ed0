package app.ui;

import android.os.Handler;
import android.view.View;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
    public final i1.m_2 pendingCallback;
    public final SearchBarHelper owner;
    public final Handler handler;

    public AttachStateListener(i1.m_2 pendingCallback, SearchBarHelper searchBarHelper, Handler handler) {
        this.pendingCallback = pendingCallback;
        this.owner = searchBarHelper;
        this.handler = handler;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        i1.f_2.e(view, "v");
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        i1.f_2.e(view, "v");
        // On detach, any pending posted callback is removed so it cannot fire after the view has
        // left the window. The activity's preload is then cancelled.
        Runnable callback = (Runnable) this.pendingCallback.e;
        if (callback != null) {
            this.handler.removeCallbacks(callback);
        }
        this.owner.activity.cancelPreload();
    }
}
