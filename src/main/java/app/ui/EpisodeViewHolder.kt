package app.ui

import android.graphics.Color
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** One episode number of the TV player's episode picker (EpisodeAdapter kind 1). */
class EpisodeViewHolder(@JvmField val picker: EpisodePickerView, @JvmField val textView: TextView) : RecyclerView.ViewHolder(textView) {

    /** Focused: light fill and dark text; the episode playing: teal; others: dim. */
    fun applyFocusStyle(picker: EpisodePickerView, isCurrent: Boolean) {
        val focused = textView.hasFocus()
        textView.background = picker.createBackground(focused, isCurrent)
        textView.setTextColor(if (focused) Color.rgb(16, 20, 28) else Color.WHITE)
    }
}
