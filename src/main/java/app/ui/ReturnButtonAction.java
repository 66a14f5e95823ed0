/*
 * Dialog button handler that dismisses the AlertDialog and then runs the supplied action. Both
 * mode branches do the same thing, so mode never changes the outcome, and the action always runs
 * after dismiss has been requested.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;
import kotlin.jvm.functions.Function0;

public final class ReturnButtonAction implements View.OnClickListener {
    public final int mode;
    public final AlertDialog dialog;
    public final Function0 action;

    public ReturnButtonAction(AlertDialog alertDialog, Function0 action, int mode) {
        this.mode = mode;
        this.dialog = alertDialog;
        this.action = action;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.dialog.dismiss();
                this.action.invoke();
                return;
            default:
                this.dialog.dismiss();
                this.action.invoke();
                return;
        }
    }
}
