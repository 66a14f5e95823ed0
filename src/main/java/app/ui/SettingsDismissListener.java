/*
 * On dialog dismissal it clears the activity's confirmDialog and, if the given text view is still
 * attached, gives it focus back. When isOpen is set, it then also refreshes the activity's focus
 * list, but only in that attached case.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;

public final class SettingsDismissListener implements DialogInterface.OnDismissListener {
    public final MainActivity activity;
    public final boolean isOpen;
    public final TextView view;

    public SettingsDismissListener(MainActivity mainActivity, boolean z, TextView textView) {
        this.activity = mainActivity;
        this.view = textView;
        this.isOpen = z;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        MainActivity mainActivity = this.activity;
        mainActivity.confirmDialog = null;
        TextView textView = this.view;
        if (textView.isAttachedToWindow()) {
            textView.requestFocus();
            if (this.isOpen) {
                mainActivity.refreshFocusList();
            }
        }
    }
}
