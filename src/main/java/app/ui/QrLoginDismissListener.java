package app.ui;

import android.content.DialogInterface;

import app.playback.QrLoginClient;

/**
 * Runs whenever the QR login dialog closes, including after a completed login.
 */
public final class QrLoginDismissListener implements DialogInterface.OnDismissListener {
    public final i1.i_2 dialogState;

    public final QrLoginClient loginSession;

    public final int requestCode;

    public final AccountController loginController;

    public QrLoginDismissListener(i1.i_2 dialogState, QrLoginClient qrLoginClient, int requestCode, AccountController accountController) {
        this.dialogState = dialogState;
        this.loginSession = qrLoginClient;
        this.requestCode = requestCode;
        this.loginController = accountController;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        i1.i_2 state = this.dialogState;
        state.d = true;
        // A session that never started a request has nothing to stop.
        v1.j_2 request = this.loginSession.request;
        if (request != null) {
            request.d();
        }
        AccountController accountController = this.loginController;
        int code = this.requestCode;
        // Only the attempt whose generation still matches owns the controller. Dismissing an older
        // dialog leaves a newer login untouched.
        if (code == accountController.generation) {
            accountController.busy = false;
            accountController.statusText = "已取消扫码登录";
            accountController.cancelPending();
        }
    }
}
