/*
 * Keeps the most recent 500 log lines of the running process in memory, each prefixed with a
 * month-day time stamp, and also sends every message to logcat. buildReport turns this buffer into
 * a copyable text report, headed by app version, device and an optional status summary. log and
 * buildReport both lock the INSTANCE monitor, so a report never sees a half-trimmed buffer. write
 * is a static way into log.
 */
package app.ui;

import android.os.Build;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import kotlin.collections.ArrayDeque;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

public final class DebugLog {

    public static final DebugLog INSTANCE = new DebugLog();

    /**
     * Shared formatter, used only inside log while the INSTANCE lock is held.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault());

    public static final ArrayDeque lines = new ArrayDeque();

    public final synchronized void log(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        String stamped = timeFormat.format(new Date()) + " " + message;
        lines.addLast(stamped);
        // Drops the oldest lines once the cap is passed: the 501st append removes exactly one line
        // from the front.
        while (lines.size() > 500) {
            lines.removeFirst();
        }
        Log.i("HongguoTV", message);
    }

    /** Static form used by DelayedAction: DebugLog.INSTANCE.log. */
    public static void write(String message) {
        INSTANCE.log(message);
    }

    public static String buildReport(String summary) { synchronized (INSTANCE) {
        Intrinsics.checkNotNullParameter(summary, "summary");
        StringBuilder sb = new StringBuilder();
        sb.append("version: 0.30.11 (13)\n");
        sb.append("device: " + Build.MANUFACTURER + " " + Build.MODEL + " · Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\n");
        sb.append("说明: 日志只保留本次运行最近 500 行，请复现问题后再复制。\n");
        if (!StringsKt.isBlank(summary)) {
            sb.append('\n');
            sb.append("【当前状态】");
            sb.append('\n');
            // summary without trailing whitespace
            int end = summary.length() - 1;
            CharSequence trimmed = "";
            // Scans back to the last non-whitespace char; for "ok \n" it stops at index 1 and
            // keeps "ok". The blank check above guarantees the loop stops on some char.
            while (end >= 0) {
                if (!CharsKt.isWhitespace(summary.charAt(end))) {
                    trimmed = summary.subSequence(0, end + 1);
                    break;
                }
                end--;
            }
            sb.append(trimmed.toString());
            sb.append('\n');
        }
        sb.append('\n');
        sb.append("【运行日志】");
        sb.append('\n');
        if (lines.isEmpty()) {
            sb.append("暂无运行日志");
        } else {
            Iterator it = lines.iterator();
            while (it.hasNext()) {
                sb.append((String) it.next());
                sb.append('\n');
            }
        }
        return sb.toString();
    }
    }
}
