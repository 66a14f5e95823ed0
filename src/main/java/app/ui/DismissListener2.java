/*
 * Clears the activity's reference to a dialog once that dialog is dismissed, so the activity stops
 * holding the closed dialog: kind 0 clears the info dialog, kind 1 the confirm dialog, and any
 * other kind the options dialog.
 */
package app.ui;

import android.content.DialogInterface;

import com.welvaza.nativeapp.MainActivity;

public final class DismissListener2 implements DialogInterface.OnDismissListener {
    public final int kind;
    public final MainActivity activity;

    public DismissListener2(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (kind) {
            case 0:
                activity.infoDialog = null;
                return;
            case 1:
                activity.confirmDialog = null;
                return;
            default:
                activity.optionsDialog = null;
                return;
        }
    }
}
