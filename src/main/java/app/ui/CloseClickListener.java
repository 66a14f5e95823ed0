package app.ui;

import android.app.Dialog;
import android.view.View;

/** The close button of a bottom sheet (DialogHelper.createBottomSheet): kind 3 dismisses the sheet. */
public final class CloseClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public CloseClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        ((Dialog) this.target).dismiss();
    }
}
