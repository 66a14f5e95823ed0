/*
 * Routes many kinds of click through one listener: the type set at construction picks a branch,
 * and each branch casts context and payload to the objects it needs before acting. The branches
 * open a link, retry or reload the catalog, pick an algorithm in a dialog, toggle a text view's
 * line limit, clear and refocus a search field, start searches, and forward tab, option or
 * ActionEntry choices to callbacks. Context and payload must match what the chosen type casts them
 * to; otherwise the click fails with a ClassCastException.
 */
package app.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import app.playback.HotSearchTopic
import com.welvaza.nativeapp.MainActivity
import kotlin.jvm.internal.Ref

class ClickActionListener(
    val context: Any?,
    val payload: Any?,
    val type: Int,
) : View.OnClickListener {

    /**
     * Fixes type 8, so a click passes the option's value, not the OptionItem itself, to handler.
     */
    constructor(handler: (Any?) -> Unit, option: OptionItem) : this(handler, option, 8)

    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val activity = context as Activity
                val url = payload as String
                try {
                    // When no installed app handles the link, startActivity throws, and the user
                    // instead gets a long toast with the address to visit by hand.
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (_: ActivityNotFoundException) {
                    Toast.makeText(activity, "设备上没有可用的浏览器，可手动访问：$url", Toast.LENGTH_LONG).show()
                }
            }

            1 -> {
                val retry = context as (() -> Unit)?
                val activity = payload as MainActivity
                // A supplied retry callback takes precedence. Only without one does the activity
                // switch to tab 0, mark the feed as loading and reload the catalog as an initial
                // load.
                if (retry != null) {
                    retry()
                } else {
                    activity.currentTab3 = 0
                    activity.feedLoading = true
                    activity.reloadCatalog(initial = true)
                }
            }

            2 -> {
                val picker = context as AlgorithmPickerDialog
                val algorithm = payload as Algorithm
                val detectJob = picker.detectJob
                // Selection is ignored while detection is still running.
                if (detectJob == null) {
                    picker.selectedAlgorithm = algorithm
                    // With detectionPending false, the message names only the algorithm. Otherwise
                    // it adds that algorithm's entry from results, for example 12 becomes "12 ms",
                    // or a dash when results has no entry for it.
                    picker.descriptionView.text = if (!picker.detectionPending) {
                        "已选择${algorithm.label}，点击确认后使用此算法。"
                    } else {
                        val result = picker.results[algorithm]
                        val timing = result?.let { "$it ms" } ?: "—"
                        "已选择${algorithm.label}（签名 $timing），确认后使用此算法。"
                    }
                    // Runs after selectedAlgorithm and the description are set, so the dialog
                    // refreshes from the new choice.
                    picker.updateState()
                }
            }

            3 -> {
                val expanded = context as Ref.BooleanRef
                val view = payload as TextView
                // The BooleanRef outlives each click, so every click flips it: expanded lifts the
                // line limit entirely, and collapsed returns to 3 lines.
                expanded.element = !expanded.element
                view.maxLines = if (expanded.element) Int.MAX_VALUE else 3
            }

            4 -> {
                val input = context as EditText
                val owner = payload as SearchBarHelper
                input.text.clear()
                // Focus is taken before showSoftInput, because the keyboard request is made for
                // this field and an implicit request is ignored for an unfocused view.
                input.requestFocus()
                val imm = owner.activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
            }

            5 -> {
                val helper = context as SearchBarHelper
                val activity = helper.activity
                // The topic must be on the activity before runSearch runs.
                activity.searchTopic = payload as String
                activity.runSearch()
            }

            6 -> {
                val handler = context as ItemClickHandler
                val query = payload as HotSearchTopic
                handler.handle(query.query)
            }

            7 -> {
                val scroll = context as TabScrollView
                scroll.listener.onTabSelected(payload as String)
            }

            8 -> {
                val handler = context as (Any?) -> Unit
                // Only the option's value reaches the handler.
                handler((payload as OptionItem).value)
            }

            else -> {
                val handler = context as (ActionEntry) -> Unit
                handler(payload as ActionEntry)
            }
        }
    }
}
