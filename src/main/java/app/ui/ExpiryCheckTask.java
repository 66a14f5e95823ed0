/*
 * Runnable whose `step` chooses between polling a QR login and running an expiry check. Step 1,
 * set by the seven-argument constructor, asks QrLoginClient for the scan status and, if it returns
 * true, logs in with the loaded account info. The outcome is posted to the AccountManager's main
 * handler as a LoginScanResultTask: null when `checkQrStatus` returns false, or a Result.Failure
 * when a call throws. Every other step calls `AccountManager.checkQrExpiry` with the same request
 * id, start time, client, dialog and shared flag.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import app.playback.QrLoginClient;

import java.io.Serializable;
import kotlin.Result;
import kotlin.jvm.internal.Ref;

public final class ExpiryCheckTask implements Runnable {
    public final int step;
    public final AccountManager loader;
    public final QrLoginClient request;
    /**
     * The same BooleanRef object is handed on to whichever follow-up runs, so both sides read and
     * write one shared flag.
     */
    public final Ref.BooleanRef callback;
    public final int requestId;
    public final AlertDialog dialog;
    public final Activity activity;
    public final long startTime;

    public ExpiryCheckTask(int requestId, long startTime, QrLoginClient request, AccountManager accountManager, Activity activity, AlertDialog alertDialog, Ref.BooleanRef callback) {
        this.step = 1;
        this.loader = accountManager;
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
        this.dialog = alertDialog;
        this.activity = activity;
        this.startTime = startTime;
    }

    public ExpiryCheckTask(Ref.BooleanRef callback, AccountManager accountManager, int requestId, long startTime, Activity activity, AlertDialog alertDialog, QrLoginClient qrLoginClient, int step) {
        this.step = step;
        this.callback = callback;
        this.loader = accountManager;
        this.requestId = requestId;
        this.startTime = startTime;
        this.activity = activity;
        this.dialog = alertDialog;
        this.request = qrLoginClient;
    }

    @Override
    public final void run() {
        int currentStep = this.step;
        QrLoginClient qrLoginClient = this.request;
        AlertDialog alertDialog = this.dialog;
        switch (currentStep) {
            case 0:
                AccountManager accountManager = this.loader;
                AccountManager.checkQrExpiry(this.requestId, this.startTime, qrLoginClient, accountManager, this.activity, alertDialog, this.callback);
                return;
            case 1:
                AccountManager accountManager2 = this.loader;
                Serializable outcome;
                try {
                    // `loadAccountInfo` and `loginWithCookie` are only called after
                    // `checkQrStatus` returns true.
                    outcome = qrLoginClient.checkQrStatus() ? accountManager2.loginWithCookie(qrLoginClient.loadAccountInfo()) : null;
                } catch (Throwable e) {
                    outcome = new Result.Failure(e);
                }
                // The result is handled wherever `mainHandler`'s looper runs, not on the thread
                // that ran this step.
                this.loader.mainHandler.post(new LoginScanResultTask(this.callback, accountManager2, this.requestId, outcome, alertDialog, qrLoginClient, this.activity, this.startTime));
                return;
            default:
                AccountManager accountManager3 = this.loader;
                AccountManager.checkQrExpiry(this.requestId, this.startTime, qrLoginClient, accountManager3, this.activity, alertDialog, this.callback);
                return;
        }
    }
}
