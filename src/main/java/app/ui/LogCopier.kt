/*
 * Builds a runtime log report from the String that source returns, shows it in logView, copies it
 * to the clipboard and toasts that it was copied. The constructor's parameter order picks the
 * mode: the activity-first one gives 1 and the logView-first one gives 0.
 */
package app.ui

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.widget.TextView
import android.widget.Toast

class LogCopier : Function0<Unit> {
    private val mode: Int
    private val source: Function0<*>
    val activity: Activity
    val logView: TextView

    constructor(source: Function0<*>, activity: Activity, logView: TextView) {
        mode = 1
        this.source = source
        this.activity = activity
        this.logView = logView
    }

    constructor(source: Function0<*>, logView: TextView, activity: Activity) {
        mode = 0
        this.source = source
        this.logView = logView
        this.activity = activity
    }

    /**
     * Both modes produce the same report and toast. Mode 0 sets the text before copying and uses
     * the general log label; mode 1 copies first, under the runtime log label. source must return
     * a String, or the cast throws.
     */
    override fun invoke() {
        when (mode) {
            0 -> {
                val report = DebugLog.buildReport(source.invoke() as String)
                logView.text = report
                val context = activity
                val systemService = context.getSystemService("clipboard")
                val clipboardManager = systemService as ClipboardManager
                clipboardManager.setPrimaryClip(ClipData.newPlainText("hongguotv-log", report))
                Toast.makeText(context, "运行日志已复制，可直接粘贴反馈", Toast.LENGTH_SHORT).show()
            }

            else -> {
                val report = DebugLog.buildReport(source.invoke() as String)
                val context = activity
                val systemService = context.getSystemService("clipboard")
                val clipboardManager = systemService as ClipboardManager
                clipboardManager.setPrimaryClip(ClipData.newPlainText("hongguotv-runtime-log", report))
                logView.text = report
                Toast.makeText(context, "运行日志已复制，可直接粘贴反馈", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
