/*
 * A Runnable dispatched on taskKind. Kind 0 runs DialogHelper.checkForUpdate and stores the
 * outcome in CrashReports.reporter as a PendingResult, holding either the update info or an error
 * message. It then calls notifyChanged on CrashReports.listener when one is set, and every other
 * kind returns at once.
 */
package app.ui;

import app.playback.AppUpdateInfo;
import kotlin.Result;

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
                try {
                    // Any exception becomes a Result.Failure, so exactly one of the success and
                    // error branches below acts on the single result value.
                    result = DialogHelper.checkForUpdate();
                } catch (Throwable th) {
                    result = new Result.Failure(th);
                }
                if (!(result instanceof Result.Failure)) {
                    AppUpdateInfo info = (AppUpdateInfo) result;
                    CrashReports.reporter = new PendingResult(info, null);
                    CancelToken listener = CrashReports.listener;
                    if (listener != null) {
                        listener.notifyChanged();
                    }
                }
                // The error branch replaces any reporter set above, though on success there is no
                // throwable and it is skipped.
                Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
                if (error != null) {
                    String message = error.getMessage();
                    // A failure without a message is reported with a fixed network-unavailable
                    // text.
                    String str = message == null ? "网络不可用" : message;
                    CrashReports.reporter = new PendingResult(null, str);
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
