package app.ui;

import android.app.AlertDialog;
import android.view.View;

import kotlin.jvm.functions.Function0;

/** A dialog button: closes the dialog, then runs the action. Every kind behaves alike. */
public final class DismissThenCallClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final Function0 action;
    public final int kind;

    public DismissThenCallClickListener(AlertDialog dialog, Function0 action, int kind) {
        this.dialog = dialog;
        this.action = action;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        this.action.invoke();
    }
}
