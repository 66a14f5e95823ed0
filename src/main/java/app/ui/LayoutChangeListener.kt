/*
 * Runs once per registration, in one of two ways chosen by kind. Kind 0 ends an EpisodeListView
 * state restore, and any other kind copies the laid-out view's horizontal placement onto target.
 */
package app.ui

import android.view.View
import android.widget.FrameLayout

class LayoutChangeListener(private val target: View, private val kind: Int) :
    View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        when (kind) {
            0 -> {
                // Removed first so it runs only once; it then clears scrollPending and reports the
                // offset after the restored layout.
                view.removeOnLayoutChangeListener(this)
                val listView = target as EpisodeListView
                listView.scrollPending = false
                val onPositionChanged = listView.getOnPositionChanged()
                onPositionChanged?.invoke(listView.getPosition())
            }

            else -> {
                // Align the target with the laid-out view once it has a width.
                if (view.width > 0) {
                    // The listener stays registered until the view has a width. Then target's
                    // FrameLayout params take the view's left edge and width, and the tag records
                    // them as left:width, for example 120:64.
                    view.removeOnLayoutChangeListener(this)
                    val indicator = target
                    val params = indicator.getLayoutParams() as FrameLayout.LayoutParams
                    params.leftMargin = view.left
                    params.width = view.width
                    indicator.layoutParams = params
                    indicator.setTag("${view.left}:${view.width}")
                }
            }
        }
    }
}
