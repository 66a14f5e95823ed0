/*
 * Copies a crash report's tag text to the system clipboard as plain text and shows a short
 * confirmation toast. As a () -> Unit, it can be handed over as a callback and run later.
 */
package app.ui

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast

class CrashLogCopier2 : () -> Unit {
    val mode: Int
    val crashReport: TimedValue
    val activity: Activity

    /**
     * Argument order selects the mode: report first gives mode 0, and activity first gives mode 1.
     * The two modes differ only in the clip label.
     */
    constructor(crashReport: TimedValue, activity: Activity) {
        mode = 0
        this.crashReport = crashReport
        this.activity = activity
    }

    constructor(activity: Activity, crashReport: TimedValue) {
        mode = 1
        this.activity = activity
        this.crashReport = crashReport
    }

    override fun invoke() {
        when (mode) {
            0 -> {
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText("hongguotv-crash", crashReport.tag))
                Toast.makeText(activity, "本份崩溃日志已复制", Toast.LENGTH_SHORT).show()
            }
            else -> {
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText("hongguotv-log", crashReport.tag))
                Toast.makeText(activity, "本份崩溃日志已复制", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
