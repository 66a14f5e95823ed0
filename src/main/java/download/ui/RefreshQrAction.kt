/*
 * Routes one callable object to one of five behaviours picked by variant: variants 1 and 2 show a
 * download percentage on a button-like text, a progress bar and a status text, and the other three
 * adjust padding and sizes from window insets. The three constructor values stay fixed, while each
 * invoke call supplies either a percent or top, bottom and keyboard insets. onBuildItems reuses
 * the same fields as a DownloadConfig and two labels to build download items. Callers must pass
 * exactly the types each branch casts to, or the call throws ClassCastException.
 */
package download.ui

import collect.CollectionFactory
import collect.EmptyMetadata

import app.ui.NavLayouts
import app.ui.SettingsPage
import app.ui.SizedLinearLayout
import app.ui.BlurView

import android.app.Activity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import kotlin.jvm.internal.Ref
import receiver.ResultReceiver
import spec.ItemSpec

// The meaning of first, second and third depends on variant.
class RefreshQrAction(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val variant: Int
) : (Any?, Any?, Any?) -> Unit, ResultReceiver {
    override fun invoke(arg1: Any?, arg2: Any?, arg3: Any?) {
        when (variant) {
            1 -> {
                val button = first as Button
                val bar = second as ProgressBar
                val status = third as TextView
                val percent = arg1 as Int
                arg2 as Long
                arg3 as Long?
                button.text = "\u4e0b\u8f7d\u4e2d $percent%"
                bar.progress = percent
                status.text = "\u6b63\u5728\u4e0b\u8f7d $percent%"
            }
            2 -> {
                // The text view is read from the holder's element on every call, so it can be
                // assigned after this object is built.
                val holder = first as Ref.ObjectRef<*>
                val bar = second as ProgressBar
                val status = third as TextView
                val percent = arg1 as Int
                arg2 as Long
                arg3 as Long?
                (holder.element as TextView).text = "\u4e0b\u8f7d\u4e2d $percent%"
                bar.progress = percent
                status.text = "\u6b63\u5728\u4e0b\u8f7d $percent%"
            }
            3 -> {
                val tracker = first as Ref.IntRef
                val view = second as SizedLinearLayout
                val context = third as Activity
                val top = arg1 as Int
                val bottom = arg2 as Int
                val imeBottom = arg3 as Int
                // The tracker keeps the last top inset between calls, so a relayout is requested
                // only when that inset actually changes.
                if (tracker.element != top) {
                    tracker.element = top
                    view.requestLayout()
                }
                val spacing = 20f
                // The margin is 20dp in pixels: at density 2.75 it is 55, so a bottom inset of 48
                // and a keyboard inset of 300 give a bottom padding of 355.
                val margin = (context.resources.displayMetrics.density * spacing).toInt()
                val paddingBottom = maxOf(bottom, imeBottom) + margin
                // Padding is reset only when the bottom value differs, which avoids extra layout
                // passes on repeated identical insets.
                if (view.paddingBottom != paddingBottom) {
                    view.setPadding(
                        (context.resources.displayMetrics.density * spacing).toInt(), 0,
                        (spacing * context.resources.displayMetrics.density).toInt(), paddingBottom
                    )
                }
            }
            4 -> {
                val header = first as FrameLayout
                val page = second as SettingsPage
                val content = third as LinearLayout
                val top = arg1 as Int
                val bottom = arg2 as Int
                arg3 as Int?
                val headerHeight = page.dpToPx(48) + top
                header.layoutParams = LinearLayout.LayoutParams(-1, headerHeight)
                header.setPadding(0, top, 0, 0)
                content.setPadding(page.dpToPx(16), page.dpToPx(16), page.dpToPx(16), page.dpToPx(24) + bottom)
            }
            else -> {
                val container = first as LinearLayout
                val tabs = second as BlurView
                val activity = third as Activity
                val top = arg1 as Int
                val navBottom = arg2 as Int
                val imeBottom = arg3 as Int
                // Only the keyboard inset pads the container's bottom; the navigation inset goes
                // to the tab bar instead.
                container.setPadding(0, top, 0, imeBottom)
                val params = tabs.layoutParams as FrameLayout.LayoutParams
                // The layout params are changed in place, so the requestLayout call below is
                // needed for the new height to apply.
                params.height = NavLayouts.dpToPx(activity, 58) + navBottom
                tabs.setPadding(
                    tabs.paddingLeft, tabs.paddingTop, tabs.paddingRight,
                    NavLayouts.dpToPx(activity, 3) + navBottom
                )
                tabs.requestLayout()
                // Hide the tab bar while the keyboard is taller than the navigation inset.
                tabs.visibility = if (imeBottom > navBottom) 8 else 0
            }
        }
    }

    /**
     * Adds one DownloadItem for each index from 0 until arg2.count, pairing it with arg3 at that
     * index. Both must be non-null, and arg3 needs at least count entries; a count of zero yields
     * an empty list.
     */
    override fun onBuildItems(arg1: Int, arg2: ItemSpec?, arg3: IntArray?): EmptyMetadata {
        val config = first as DownloadConfig
        val firstLabel = second as String
        val secondLabel = third as String
        val builder = CollectionFactory.newListBuilder<Any>()
        for (index in 0 until arg2!!.count) builder.add(
            DownloadItem(arg1, arg2, index, config, arg3!![index], firstLabel, secondLabel)
        )
        return builder.build()
    }
}
