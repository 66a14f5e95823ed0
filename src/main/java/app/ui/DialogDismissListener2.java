/*
 * Clears the holder's secondary dialog slot when this dialog closes, then returns focus to the
 * saved view, then runs an optional callback.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import app.core.MultiStateHolder;

import kotlin.jvm.functions.Function0;

public final class DialogDismissListener2 implements DialogInterface.OnDismissListener {
    public final MultiStateHolder holder;
    public final AlertDialog dialog;
    public final View focusView;
    public final Function0 onDismissed;

    public DialogDismissListener2(MultiStateHolder accountStateHolder2, AlertDialog alertDialog, View view, Function0 callback) {
        this.holder = accountStateHolder2;
        this.dialog = alertDialog;
        this.focusView = view;
        this.onDismissed = callback;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        AlertDialog alertDialog = this.dialog;
        MultiStateHolder accountStateHolder2 = this.holder;
        // The identity check leaves the slot alone when a newer dialog has already replaced this
        // one, so a late dismiss of an older dialog cannot clear the newer reference.
        if (((AlertDialog) accountStateHolder2.secondary) == alertDialog) {
            accountStateHolder2.secondary = null;
        }
        View view = this.focusView;
        // A detached view is skipped, since asking it for focus would not move focus anywhere on
        // screen.
        if (view != null && view.isAttachedToWindow()) {
            view.requestFocus();
        }
        Function0 callback = this.onDismissed;
        if (callback != null) {
            callback.invoke();
        }
    }
}
