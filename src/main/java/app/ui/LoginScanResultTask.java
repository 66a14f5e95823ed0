package app.ui;

import android.app.Activity;
import android.app.AlertDialog;

import app.playback.AccountCredentials;
import app.playback.QrLoginClient;

import java.io.Serializable;

import kotlin.Pair;
import kotlin.Result;
import kotlin.jvm.internal.Ref;

/**
 * Applies one QR status poll on the main thread. null: still waiting, the next expiry check comes
 * 1.5 s later. A Failure: the dialog closes and the error is offered with "重新扫码". A Pair
 * (credentials, profile): the dialog closes, the session is saved on the account thread, then the
 * login is applied (LoginCallback 1) or a save failure reported (LoginStateHandler 1).
 */
public final class LoginScanResultTask implements Runnable {
    public final Ref.BooleanRef resolved;
    public final AccountManager manager;
    public final int generation;
    public final Serializable outcome;
    public final AlertDialog dialog;
    public final QrLoginClient qrLogin;
    public final Activity activity;
    public final long deadline;

    public LoginScanResultTask(Ref.BooleanRef resolved, AccountManager manager, int generation, Serializable outcome, AlertDialog dialog, QrLoginClient qrLogin, Activity activity, long deadline) {
        this.resolved = resolved;
        this.manager = manager;
        this.generation = generation;
        this.outcome = outcome;
        this.dialog = dialog;
        this.qrLogin = qrLogin;
        this.activity = activity;
        this.deadline = deadline;
    }

    @Override
    public final void run() {
        AccountManager manager = this.manager;
        // A cancelled dialog, a closed manager or a sign-out since the poll began drops the result.
        if (this.resolved.element || manager.closed || this.generation != manager.generation) {
            return;
        }
        Serializable outcome = this.outcome;
        if (outcome == null) {
            manager.mainHandler.postDelayed(new ExpiryCheckTask(this.resolved, manager, this.generation, this.deadline, this.activity, this.dialog, this.qrLogin, 0), 1500L);
            return;
        }
        AccountManager.dismissQrDialog(this.resolved, this.dialog, this.qrLogin, this.generation, manager);
        if (outcome instanceof Result.Failure) {
            String message = AccountManager.friendlyErrorMessage(((Result.Failure) outcome).exception);
            manager.statusText = message;
            manager.cancelPending();
            manager.showInfoDialog(this.activity, "扫码登录失败", message, "重新扫码", new ActivityAction2(manager, this.activity, 2), false);
            return;
        }
        Pair login = (Pair) outcome;
        Activity activity = this.activity;
        manager.executor.execute(() -> {
            Throwable failure = null;
            try {
                manager.activityHelper.writeSession((AccountCredentials) login.getFirst());
            } catch (Throwable t) {
                failure = t;
            }
            Throwable saveFailure = failure;
            manager.mainHandler.post(() -> {
                if (manager.closed) {
                    return;
                }
                if (saveFailure == null) {
                    new LoginCallback(manager, 1).invoke(login);
                } else {
                    new LoginStateHandler(manager, activity, 1).invoke(saveFailure);
                }
            });
        });
    }
}
