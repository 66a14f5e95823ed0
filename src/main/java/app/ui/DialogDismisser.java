/*
 * Wraps an AlertDialog as a Kotlin no-argument function: invoking it dismisses the dialog and
 * returns Unit.
 */
package app.ui;

import android.app.AlertDialog;


import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DialogDismisser implements Function0 {

    /**
     * Picks a branch of the switch in invoke; every branch, default included, dismisses the dialog
     * in the same way, so any value behaves alike.
     */
    public final int kind;

    public final AlertDialog dialog;

    public DialogDismisser(AlertDialog alertDialog, int i) {
        this.kind = i;
        this.dialog = alertDialog;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        AlertDialog alertDialog = this.dialog;
        switch (i) {
            case 0:
                alertDialog.dismiss();
                return unit;
            case 1:
                alertDialog.dismiss();
                return unit;
            case 2:
                alertDialog.dismiss();
                return unit;
            case 3:
                alertDialog.dismiss();
                return unit;
            default:
                alertDialog.dismiss();
                return unit;
        }
    }
}
