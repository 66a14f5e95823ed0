package app.ui

import android.app.Activity
import android.content.Context
import android.widget.TextView

/** value dp in pixels of context's display (grid cards and footers). */
fun dpToPx(context: Context, value: Int): Int = (value * context.resources.displayMetrics.density + 0.5f).toInt()

/** A plain label of the card and footer style: text at sizeSp in color. */
fun createLabel(activity: Activity, text: String, sizeSp: Float, color: Int): TextView = TextView(activity).apply {
    this.text = text
    textSize = sizeSp
    setTextColor(color)
}
