/*
 * Cleans up when a view leaves its window, with the kind choosing what to release and how target
 * is cast, so the object passed in must match the kind. Kind 0 removes a CatalogFocusListener, 1
 * drops ActivityHost.playerPanel, 2 releases a PosterTransitionController, and any other kind
 * removes a Dialog from DialogFactory.openDialogs. Attaching only null-checks the view.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class AttachStateListener3 implements View.OnAttachStateChangeListener {
    public final int kind;
    public final Object target;

    public AttachStateListener3(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewAttachedToWindow(View view) {
        // Only the parameter name reported in the null-check message differs by kind; attaching
        // does nothing else.
        String str;
        switch (this.kind) {
            case 1:
            case 2:
                str = "v";
                break;
            default:
                str = "view";
                break;
        }
        Intrinsics.checkNotNullParameter(view, str);
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewDetachedFromWindow(View view) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(view, "view");
                // Calling remove on a dead ViewTreeObserver throws IllegalStateException, so a
                // dead observer is skipped.
                if (view.getViewTreeObserver().isAlive()) {
                    view.getViewTreeObserver().removeOnGlobalFocusChangeListener((CatalogFocusListener) this.target);
                }
                return;
            case 1:
                Intrinsics.checkNotNullParameter(view, "v");
                ActivityHost activityHost = (ActivityHost) this.target;
                PageBinding pageBinding = activityHost.playerPanel;
                // The panel is cleared only if it still points at this view, so a newer panel
                // attached meanwhile survives.
                if ((pageBinding != null ? pageBinding.frame : null) == view) {
                    activityHost.playerPanel = null;
                }
                return;
            case 2:
                Intrinsics.checkNotNullParameter(view, "v");
                ((PosterTransitionController) this.target).release();
                return;
            default:
                Intrinsics.checkNotNullParameter(view, "view");
                DialogFactory.openDialogs.remove((Dialog) this.target);
                return;
        }
    }
}
