/*
 * Shows a fixed list of Series as fixed-width cards in a RecyclerView. onCreateViewHolder builds a
 * vertical column of cover image, two-line title and one-line badge, and onBindViewHolder fills
 * that column for one series. Binding finds the three views by child index, so it depends on the
 * order in which creation adds them.
 */
package app.ui

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.playback.Series
import com.welvaza.nativeapp.MainActivity
import androidx.recyclerview.widget.RecyclerView

class CardListAdapter(
    val items: List<Series>,
    val activity: MainActivity,
    val imageSize: Int,
    val itemWidth: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Every row gets the same shape whatever viewType is; the column is built once per holder and
     * reused on later binds.
     */
    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = activity
        val column = context.newColumnLayout()
        column.setPadding(context.dp(4), context.dp(4), context.dp(4), context.dp(9))
        context.setupFocusable(column, false)
        val image = ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_XY
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }
        // Width -1 is MATCH_PARENT, so the cover fills the column width at a fixed imageSize
        // height, and FIT_XY stretches the image to that box.
        column.addView(image, LinearLayout.LayoutParams(-1, imageSize))
        val title = context.createTextView("", 13.0f, context.getDuration()).apply {
            maxLines = 2
            // minLines and maxLines both at 2 keep each title block the same height, so cards in a
            // row line up even when a title is short.
            minLines = 2
            ellipsize = TextUtils.TruncateAt.END
            setPadding(context.dp(3), context.dp(6), context.dp(3), 0)
        }
        val badge = context.createTextView("", 11.0f, context.accentTextColor()).apply {
            maxLines = 1
            minLines = 1
            minHeight = context.dp(17)
            ellipsize = TextUtils.TruncateAt.END
            setPadding(context.dp(3), 0, 0, 0)
        }
        column.addView(title, LinearLayout.LayoutParams(-1, -2))
        column.addView(badge, LinearLayout.LayoutParams(-1, -2))
        // Each card takes exactly itemWidth pixels; the 8dp right margin is the gap between
        // neighbouring cards.
        column.layoutParams = RecyclerView.LayoutParams(itemWidth, -2).apply {
            rightMargin = context.dp(8)
            bottomMargin = context.dp(10)
        }
        return HeaderViewHolder(column)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val series = items[position]
        // Child indices 0, 1 and 2 match the order of addView in onCreateViewHolder: image, title,
        // badge.
        val layout = holder.itemView as LinearLayout
        val image = layout.getChildAt(0) as ImageView
        val title = layout.getChildAt(1) as TextView
        val badge = layout.getChildAt(2) as TextView
        layout.contentDescription = series.title
        val cover = series.cover
        activity.loadImage(image, cover)
        title.text = series.title
        badge.text = series.badge
        // Listeners are replaced on each bind so a reused column acts on the series it shows now.
        layout.setOnClickListener(MainClickListener2(activity, series, 3))
        layout.setOnFocusChangeListener(FocusChangeListener2(layout, activity, image, series, 2))
    }
}
