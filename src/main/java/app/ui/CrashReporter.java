/*
 * Wraps another uncaught-exception handler: it first tries to write a crash report for the thread
 * and throwable, ignores any failure while doing so, then passes both on to the wrapped handler
 * when one was given.
 */
package app.ui;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler delegate;

    public CrashReporter(final Thread.UncaughtExceptionHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void uncaughtException(final Thread t, final Throwable e) {
        try {
            CrashReports.writeCrashReport(t, e);
        }
        catch (final Throwable ignored) {
            // 写崩溃报告失败也要交给原来的处理器
        }
        if (this.delegate != null) {
            this.delegate.uncaughtException(t, e);
        }
    }
}
