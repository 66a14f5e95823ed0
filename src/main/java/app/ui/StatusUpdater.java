/*
 * Writes the outcome of one timed check into a dialog's status and timing rows, then removes its
 * key from the shared pending set. It does nothing once the dialog is no longer showing, and
 * throws if the dialog reference was never set.
 */
package app.ui;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;
import kotlin.Result;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import java.util.LinkedHashSet;

public final class StatusUpdater implements Runnable {
    public final Ref.ObjectRef dialog;
    public final long startTime;
    /**
     * Holds a Kotlin Result value: a Result.Failure wrapper on error, and otherwise the success
     * value itself, which is read as a String.
     */
    public final Object result;
    public final LinkedHashSet pending;
    public final String key;
    public final TextView statusView;
    public final TextView timingView;
    public final int successMode;
    public final int errorMode;

    public StatusUpdater(Ref.ObjectRef dialog, long startTime, Object result, LinkedHashSet pending, String key, TextView statusView, TextView timingView, int successMode, int errorMode) {
        this.dialog = dialog;
        this.startTime = startTime;
        this.result = result;
        this.pending = pending;
        this.key = key;
        this.statusView = statusView;
        this.timingView = timingView;
        this.successMode = successMode;
        this.errorMode = errorMode;
    }

    @Override
    public final void run() {
        AlertDialog alertDialog = (AlertDialog) this.dialog.element;
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                // startTime must be an elapsedRealtime reading for this difference to mean
                // anything. Example: a start of 1000 and a run at 1250 give "250ms".
                long elapsed = SystemClock.elapsedRealtime() - this.startTime;
                Object value = this.result;
                Throwable error = value instanceof Result.Failure ? ((Result.Failure) value).exception : null;
                String name = this.key;
                TextView status = this.statusView;
                TextView timing = this.timingView;
                if (error == null) {
                    status.setText(name + " · 正常 · " + ((String) value) + " · " + elapsed + "ms");
                    timing.setText(MainActivity.buildBulletLabel(this.successMode, name));
                } else {
                    String message = error.getMessage();
                    // The failure text uses the exception's message, or its simple class name when
                    // the message is null, cut to at most 80 characters.
                    status.setText(name + " · 失败 · " + StringsKt.take(message != null ? message : error.getClass().getSimpleName(), 80));
                    timing.setText(MainActivity.buildBulletLabel(this.errorMode, name));
                }
                // The key leaves pending only while the dialog is still showing; if the dialog has
                // closed, the key stays.
                this.pending.remove(name);
                return;
            }
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("dialog");
        throw null;
    }
}
