package app.ui;

import android.app.AlertDialog;
import android.view.View;

public final class ReturnButtonAction implements View.OnClickListener {
    public final int mode;
    public final AlertDialog dialog;
    public final h1.a_2 action;

    public ReturnButtonAction(AlertDialog alertDialog, h1.a_2 action, int mode) {
        this.mode = mode;
        this.dialog = alertDialog;
        this.action = action;
    }

    /**
     * Both modes dismiss the dialog first and then run the action, so mode does not change
     * behavior.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.dialog.dismiss();
                this.action.b();
                return;
            default:
                this.dialog.dismiss();
                this.action.b();
                return;
        }
    }
}
