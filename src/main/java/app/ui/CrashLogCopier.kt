/*
 * Copies a list of crash log entries to the clipboard as one plain-text clip, then toasts how many
 * entries were copied. Each entry is turned into text by Transformer(3), and entries are joined
 * with a dashed separator that has a blank line on each side. So entries A and B become A, a blank
 * line, the dashes, a blank line, then B. Modes 0 and 1 use the same clip label and differ only in
 * the order of their steps; any other mode uses a different label.
 */
package app.ui

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.widget.Toast
import app.playback.Transformer

class CrashLogCopier : Function0<Unit> {
    /**
     * Picks the branch in invoke(); the two-argument constructor always sets it to 1.
     */
    private val mode: Int

    constructor(activity: Activity, logs: List<*>, mode: Int) {
        this.mode = mode
        this.activity = activity
        this.logs = logs
    }

    constructor(logs: List<*>, activity: Activity) {
        mode = 1
        this.logs = logs
        this.activity = activity
    }

    val activity: Activity
    val logs: List<*>

    /**
     * An empty list gives an empty clip and a toast that reports 0 entries. Each transformed entry
     * must be a CharSequence, or the cast throws.
     */
    override fun invoke() {
        when (mode) {
            0 -> {
                val context = activity
                val systemService = context.getSystemService("clipboard")
                val clipboardManager =
                    systemService as ClipboardManager
                val transform = { entry: Any? -> Transformer(3)(entry) as CharSequence }
                val entries = logs
                clipboardManager.setPrimaryClip(
                    ClipData.newPlainText(
                        "hongguotv-crash",
                        entries.joinToString(
                            "\n\n--------------------------------\n\n",
                            transform = transform
                        )
                    )
                )
                Toast.makeText(
                    context,
                    "已复制 ${entries.size} 份崩溃日志",
                    Toast.LENGTH_SHORT
                ).show()
            }

            1 -> {
                val entries = logs
                val message = "已复制 ${entries.size} 份崩溃日志"
                val text = entries.joinToString(
                    "\n\n--------------------------------\n\n",
                    transform = { Transformer(3)(it) as CharSequence }
                )
                val context = activity
                val systemService = context.getSystemService("clipboard")
                val clipboardManager = systemService as ClipboardManager
                clipboardManager.setPrimaryClip(ClipData.newPlainText("hongguotv-crash", text))
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }

            else -> {
                val entries = logs
                val message = "已复制 ${entries.size} 份崩溃日志"
                val text = entries.joinToString(
                    "\n\n--------------------------------\n\n",
                    transform = { Transformer(3)(it) as CharSequence }
                )
                val context = activity
                val systemService = context.getSystemService("clipboard")
                val clipboardManager = systemService as ClipboardManager
                // Same text as the other modes, but stored under the general log label instead of
                // the crash label.
                clipboardManager.setPrimaryClip(ClipData.newPlainText("hongguotv-log", text))
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
