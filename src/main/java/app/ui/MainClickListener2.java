/*
 * Opens the detail page of one series on click. type decides whether an open dialog is closed
 * first and which flag value is passed to showDetail.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import app.playback.Series;
import com.welvaza.nativeapp.MainActivity;

public final class MainClickListener2 implements View.OnClickListener {

    public final int type;

    public final MainActivity activity;

    public final Series series;

    public MainClickListener2(MainActivity mainActivity, Series series, int type) {
        this.type = type;
        this.activity = mainActivity;
        this.series = series;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int type = this.type;
        // Type 0 closes dialog2, and any type above 2 closes dialog, before showing the detail
        // with 60. Types 1 and 2 leave dialogs alone and pass 62.
        if (type == 0) {
            MainActivity mainActivity = this.activity;
            Dialog dialog = mainActivity.dialog2;
            // A dialog that was never created is null and is skipped.
            if (dialog != null) {
                dialog.dismiss();
            }
            MainActivity.showDetail(mainActivity, this.series, false, false, null, null, null, 60);
        } else if (type == 1) {
            MainActivity.showDetail(this.activity, this.series, false, false, null, null, null, 62);
        } else if (type != 2) {
            MainActivity mainActivity2 = this.activity;
            Dialog dialog2 = mainActivity2.dialog;
            if (dialog2 != null) {
                dialog2.dismiss();
            }
            MainActivity.showDetail(mainActivity2, this.series, false, false, null, null, null, 60);
        } else {
            MainActivity.showDetail(this.activity, this.series, false, false, null, null, null, 62);
        }
    }
}
