package app.ui;

import android.app.Dialog;
import android.view.View;

/** Dismisses its dialog when the view is clicked (the TV alert's confirm button, kind 3). */
public final class DismissOnClick implements View.OnClickListener {
    public final Dialog dialog;
    public final int kind;

    public DismissOnClick(Dialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
