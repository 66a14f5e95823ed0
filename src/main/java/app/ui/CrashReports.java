package app.ui;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Crash reports kept on the device: one file per uncaught exception under filesDir/crash. */
public final class CrashReports {
    /** Set once App has installed the crash handler. */
    public static boolean initialized;
    public static Context appContext;

    private CrashReports() {
    }

    /** Writes one report file (time, version, device, thread, stack trace) for an uncaught exception. */
    public static void writeCrashReport(Thread thread, Throwable error) throws Exception {
        Context context = appContext;
        if (context == null) {
            return;
        }
        long now = System.currentTimeMillis();
        StringWriter stack = new StringWriter();
        error.printStackTrace(new PrintWriter(stack));
        String report = "time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(now)) + "\n"
                + "version: 0.30.11 (13)\n"
                + "device: " + Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\n"
                + "thread: " + (thread == null ? "?" : thread.getName()) + "\n\n"
                + stack;
        File dir = new File(context.getFilesDir(), "crash");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "crash-" + now + ".txt"))) {
            out.write(report.getBytes(StandardCharsets.UTF_8));
        }
    }
}
