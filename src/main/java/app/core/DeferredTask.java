package app.core;

import android.view.View;

import kotlin.jvm.internal.Ref;

/**
 * A step posted on a view after its layout changes. Kind 12: the detail page's 完整简介 / 收起简介 button
 * (held in target, an ObjectRef) takes the focus back once the synopsis was expanded or collapsed, so the
 * remote's focus stays on it while the page above it grows or shrinks.
 */
public final class DeferredTask implements Runnable {
    public final int kind;
    public final Ref.ObjectRef target;

    public DeferredTask(int kind, Ref.ObjectRef target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        Object view = this.target.element;
        if (view instanceof View && ((View) view).isAttachedToWindow()) {
            ((View) view).requestFocus();
        }
    }
}
