package app.ui;

import app.core.AccountApi;
import app.playback.AppUpdateInfo;
import com.welvaza.nativeapp.MainActivity;

/**
 * Background task in which only kind 0 does anything: it checks for an app update. Success or
 * failure replaces CrashReports.reporter with the update info or an error message. The listener is
 * notified when one is registered.
 */
public final class NetworkLoadTask implements Runnable {
    public final int taskKind;

    public NetworkLoadTask(int taskKind) {
        this.taskKind = taskKind;
    }

    @Override
    public final void run() {
        Object result;
        switch (taskKind) {
            case 0: {
                int initialMode = MainActivity.initialMode;
                try {
                    result = DialogHelper.checkForUpdate();
                } catch (Throwable th) {
                    result = new U0.c_2(th);
                }
                if (!(result instanceof U0.c_2)) {
                    AppUpdateInfo info = (AppUpdateInfo) result;
                    CrashReports.reporter = new AccountApi(info, null, 13);
                    CancelToken listener = CrashReports.listener;
                    if (listener != null) {
                        listener.notifyChanged();
                    }
                }
                Throwable error = U0.d_2.a(result);
                if (error != null) {
                    String message = error.getMessage();
                    // An error without a message is reported as network unavailable.
                    String str = message == null ? "网络不可用" : message;
                    CrashReports.reporter = new AccountApi(null, str, 13);
                    CancelToken listener2 = CrashReports.listener;
                    if (listener2 != null) {
                        listener2.notifyChanged();
                        return;
                    }
                    return;
                }
                return;
            }
            default:
                return;
        }
    }
}
