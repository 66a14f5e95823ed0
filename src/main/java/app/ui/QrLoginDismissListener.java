/*
 * Handles the QR login dialog closing. It sets the shared BooleanRef, cancels the client's
 * in-flight HTTP call if one exists, and resets the account controller only when the captured
 * requestCode still equals the controller's generation.
 */
package app.ui;

import android.content.DialogInterface;

import app.playback.QrLoginClient;
import kotlin.jvm.internal.Ref;
import okhttp3.Call;

public final class QrLoginDismissListener implements DialogInterface.OnDismissListener {
    /**
     * Shared flag set to true on dismiss, visible to other code holding the same BooleanRef.
     */
    public final Ref.BooleanRef dialogState;

    public final QrLoginClient loginSession;

    public final int requestCode;

    public final AccountManager loginController;

    public QrLoginDismissListener(Ref.BooleanRef dialogState, QrLoginClient qrLoginClient, int requestCode, AccountManager accountController) {
        this.dialogState = dialogState;
        this.loginSession = qrLoginClient;
        this.requestCode = requestCode;
        this.loginController = accountController;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        Ref.BooleanRef state = this.dialogState;
        state.element = true;
        // request may be null when no call is in flight, so it is cancelled only if present.
        Call request = this.loginSession.request;
        if (request != null) {
            request.cancel();
        }
        AccountManager accountController = this.loginController;
        int code = this.requestCode;
        // A dismissal from an earlier attempt, whose captured code no longer equals generation,
        // leaves the controller's busy flag and status alone.
        if (code == accountController.generation) {
            accountController.busy = false;
            accountController.statusText = "已取消扫码登录";
            accountController.cancelPending();
        }
    }
}
