/*
 * Dialog dismiss listener whose mode decides how target and extra are cast and what cleanup runs.
 * Mode 0 clears the static dialog references held in CrashReports and hands focus back to a view.
 * Any other mode removes a pending DialogLogUpdater from its Handler, so the updater is not run
 * after the dialog is gone.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

import app.core.MultiStateHolder;

public final class DismissHandler implements DialogInterface.OnDismissListener {

    public final int mode;

    public final Object target;

    public final Object extra;

    public DismissHandler(Object obj, Object obj2, int i2) {
        this.mode = i2;
        this.target = obj;
        this.extra = obj2;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.mode) {
            case 0:
                MultiStateHolder multiStateHolder = (MultiStateHolder) this.target;
                View view2 = (View) this.extra;
                // dialogHost is cleared only while it still points to this holder, so a dialog
                // that replaced it keeps its reference; logScroll is cleared in every case.
                if (CrashReports.dialogHost == multiStateHolder) {
                    CrashReports.dialogHost = null;
                }
                CrashReports.logScroll = null;
                if (view2 != null) {
                    // Focus is requested only for a view that is still attached to a window; a
                    // null or detached view gets no focus call.
                    if (!view2.isAttachedToWindow()) {
                        view2 = null;
                    }
                    View view3 = view2;
                    if (view3 != null) {
                        view3.requestFocus();
                        return;
                    }
                    return;
                }
                return;
            case 1:
                Handler handler2 = (Handler) this.target;
                DialogLogUpdater dialogLogUpdater = (DialogLogUpdater) this.extra;
                handler2.removeCallbacks(dialogLogUpdater);
                return;
            default:
                Handler handler3 = (Handler) this.target;
                DialogLogUpdater dialogLogUpdater2 = (DialogLogUpdater) this.extra;
                handler3.removeCallbacks(dialogLogUpdater2);
                return;
        }
    }
}
