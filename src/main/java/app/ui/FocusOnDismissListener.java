package app.ui;

import android.content.DialogInterface;
import android.view.View;

/** When a dialog closes, focus goes back to the view that opened it, if it is still on screen. */
public final class FocusOnDismissListener implements DialogInterface.OnDismissListener {
    public final View view;
    public final int kind;

    public FocusOnDismissListener(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (view != null && view.isAttachedToWindow()) {
            view.requestFocus();
        }
    }
}
