/*
 * Application entry that, once its base context is attached, installs a process-wide uncaught
 * exception handler a single time and then logs a start line with device maker, model and Android
 * release.
 */
package com.welvaza.nativeapp;

import kotlin.jvm.internal.Intrinsics;

import app.ui.CrashReporter;
import app.ui.CrashReports;
import app.ui.DebugLog;

import android.app.Application;
import android.content.Context;
import android.os.Build;


public final class App extends Application {
    @Override
    public final void attachBaseContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "base");
        super.attachBaseContext(context);
        // The static flag stops the handler from being wrapped again if this runs more than once
        // in the process.
        if (!CrashReports.initialized) {
            CrashReports.initialized = true;
            Context applicationContext = context.getApplicationContext();
            // Falls back to the base context when no application context is returned.
            if (applicationContext == null) {
                applicationContext = context;
            }
            CrashReports.appContext = applicationContext;
            // The current default handler is read before it is replaced and is handed to
            // CrashReporter.
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(uncaughtExceptionHandler));
        }
        DebugLog.INSTANCE.log(new StringBuilder("app start 0.30.11(13) ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append(" Android ").append(Build.VERSION.RELEASE).toString());
    }
}
