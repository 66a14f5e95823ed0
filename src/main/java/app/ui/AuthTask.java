/*
 * Applies account job outcomes on the main thread, chosen by mode: 0 takes a session read, 1
 * reports a session wipe with a toast, and any other value takes an account validation result.
 * Each outcome is either the plain value or a kotlin Result Failure. The owner's closed flag makes
 * modes 0 and the validation branch do nothing once set. Mode 0 can start a validation on the
 * owner's executor, and the validation branch later clears the busy flag that mode 0 set.
 */
package app.ui;

import android.content.SharedPreferences;
import android.util.Log;

import app.core.DispatchTask;
import app.playback.AccountCredentials;
import app.playback.CloudProfile;
import kotlin.Result.Failure;

/** Applies the results of account tasks on the main thread. */
public final class AuthTask implements Runnable {

    public final int mode;
    public final AccountManager controller;
    public final Object result;

    public AuthTask(AccountManager controller, Object obj, int mode) {
        this.mode = mode;
        this.controller = controller;
        this.result = obj;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                AccountManager authManager = controller;
                Object result = this.result;
                if (!authManager.closed) {
                    // A Failure and a plain null both leave no credentials; the status text below
                    // still tells the two cases apart.
                    AccountCredentials credentials = (result instanceof Failure) ? null : (AccountCredentials) result;
                    authManager.credentials = credentials;
                    // Three outcomes: credentials found, the read failed, or nothing was stored.
                    authManager.statusText = (credentials != null) ? "登录态已恢复，正在验证…" : (result instanceof Failure) ? "登录态无法读取，请重新登录" : "未登录";
                    authManager.cancelPending();
                    AccountCredentials activeCredentials = authManager.credentials;
                    // busy stops a second validation from starting while one is still running; it
                    // is cleared only in the validation branch below.
                    if (activeCredentials != null && !authManager.busy && !authManager.closed) {
                        authManager.busy = true;
                        authManager.statusText = "正在验证登录态…";
                        authManager.cancelPending();
                        // DispatchTask gets the same credentials just stored on the manager, with
                        // mode 11.
                        authManager.executor.execute(new DispatchTask(authManager, activeCredentials, 11));
                    }
                }
                return;
            }
            case 1: {
                AccountManager apiManager = controller;
                Object result = this.result;
                // On success the toast shows whatever status text the manager already holds.
                apiManager.showToast(!(result instanceof Failure) ? apiManager.statusText : "清除登录态失败，请重试退出");
                return;
            }
            default: {
                AccountManager authManager = controller;
                Object result = this.result;
                if (!authManager.closed) {
                    // Cleared before checking the outcome, so a failed validation also lets a
                    // later one start.
                    authManager.busy = false;
                    if (!(result instanceof Failure)) {
                        // A non-Failure result is cast straight to CloudProfile, so the validation
                        // result must carry that type.
                        authManager.accountInfo = (CloudProfile) result;
                        authManager.statusText = "已登录，正在读取云端历史…";
                        authManager.cancelPending();
                        authManager.loadCloudHistory(null);
                    }
                    Throwable exception = (result instanceof Failure ? ((Failure) result).exception : null);
                    // A rejected session drops both the in-memory credentials and profile and
                    // wipes the stored preferences, so the next session read finds nothing.
                    if (exception != null) {
                        Log.w("HongguoTV", "Account validation failed", exception);
                        authManager.credentials = null;
                        authManager.accountInfo = null;
                        if (!((SharedPreferences) authManager.activityHelper.secondary).edit().clear().commit()) {
                            throw new IllegalStateException("清除登录态失败");
                        }
                        authManager.statusText = "登录态已过期，请重新登录";
                        authManager.cancelPending();
                    }
                }
                return;
            }
        }
    }
}
