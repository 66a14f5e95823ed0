/*
 * Gives focus back to a view when a dialog is dismissed, but only if that view is still attached
 * to a window. This keeps focus from being requested on a view that has left the screen.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.View;


public final class FocusRestoreOnDismiss implements DialogInterface.OnDismissListener {
    public final int kind;
    public final View view;

    public FocusRestoreOnDismiss(View view, int i2) {
        this.kind = i2;
        this.view = view;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        int i2 = this.kind;
        View view = this.view;
        // Kinds 0 and 1 reach the same result through different checks, and both accept a null
        // view. Other kinds call isAttachedToWindow directly, so for them the view must be
        // non-null.
        switch (i2) {
            case 0:
                if (view != null) {
                    if (!view.isAttachedToWindow()) {
                        view = null;
                    }
                    if (view != null) {
                        view.requestFocus();
                        return;
                    }
                    return;
                }
                return;
            case 1:
                if (view != null && view.isAttachedToWindow()) {
                    view.requestFocus();
                    return;
                }
                return;
            default:
                if (view.isAttachedToWindow()) {
                    view.requestFocus();
                    return;
                }
                return;
        }
    }
}
