/*
 * Requests a fresh dispatch of window insets for a view as soon as it is attached, then
 * unregisters itself so the request runs once per registration.
 */
package app.ui;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import androidx.core.view.ViewCompat;

import java.lang.reflect.Field;

public final class AttachStateListener2 implements View.OnAttachStateChangeListener {
    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewAttachedToWindow(View view) {
        Intrinsics.checkNotNullParameter(view, "v");
        Field field = null;
        // After this call, later attach events no longer reach this listener.
        view.removeOnAttachStateChangeListener(this); ViewCompat.requestApplyInsets(view);
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewDetachedFromWindow(View view) {
        Intrinsics.checkNotNullParameter(view, "v");
    }
}
