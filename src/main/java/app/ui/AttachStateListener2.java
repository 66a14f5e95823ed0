package app.ui;

import android.view.View;

import runtime.Intrinsics;
import compat.ViewFields;
import compat.ViewPolicy;

import java.lang.reflect.Field;

/**
 * Only attach does work, handing the view to ViewPolicy.onAttached. Detach only checks that the
 * view is non-null.
 */
public final class AttachStateListener2 implements View.OnAttachStateChangeListener {
    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewAttachedToWindow(View view) {
        Intrinsics.checkParameter(view, "v");
        Field field = ViewFields.field;
        ViewPolicy.onAttached(view);
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewDetachedFromWindow(View view) {
        Intrinsics.checkParameter(view, "v");
    }
}
