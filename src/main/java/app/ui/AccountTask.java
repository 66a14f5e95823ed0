/*
 * Runs one of three account jobs off the main thread, chosen by mode: 0 wipes the stored session
 * preferences, 1 tears down the HTTP client's pooled connections and dispatcher, and any other
 * value reads the saved session. The two session jobs hold their outcome as either the plain value
 * or a kotlin Result Failure. They then post an AuthTask through the owner's main handler so the
 * outcome is applied on the main thread. Mode 1 posts nothing back.
 */
package app.ui;

import android.content.SharedPreferences;

import kotlin.Result.Failure;
import kotlin.Unit;

import java.util.concurrent.ThreadPoolExecutor;

/** Account operations run off the main thread: clearing or reading the stored session, and shutting down the client. */
public final class AccountTask implements Runnable {

    public final int mode;
    public final AccountManager owner;

    public AccountTask(AccountManager owner, int i) {
        this.mode = i;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                AccountManager authManager = owner;
                Object result;
                try {
                    SharedPreferences prefs = (SharedPreferences) authManager.activityHelper.secondary;
                    // commit writes synchronously and returns false when the write fails; the
                    // throw turns that into a Failure through the catch below, so the main thread
                    // can report it.
                    if (!prefs.edit().clear().commit()) {
                        throw new IllegalStateException("清除登录态失败");
                    }
                    result = Unit.INSTANCE;
                } catch (Throwable t) {
                    result = new Failure(t);
                }
                // AuthTask mode 1 chooses its toast text by checking whether result is a Failure.
                authManager.mainHandler.post(new AuthTask(authManager, result, 1));
                return;
            }
            case 1: {
                AccountManager accountManager = owner;
                accountManager.httpClient.connectionPool().evictAll();
                ((ThreadPoolExecutor) accountManager.httpClient.dispatcher().executorService()).shutdown();
                return;
            }
            default: {
                AccountManager accountManager = owner;
                Object result;
                try {
                    result = accountManager.activityHelper.readSession();
                } catch (Throwable t) {
                    result = new Failure(t);
                }
                // AuthTask mode 0 treats a non-Failure null here as no stored session and a
                // non-null value as credentials to validate.
                accountManager.mainHandler.post(new AuthTask(accountManager, result, 0));
                return;
            }
        }
    }
}
