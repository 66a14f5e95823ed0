package app.ui

import android.view.View

/** Restyles an episode number of the picker when it gains or loses focus. */
class EpisodeFocusListener(
    private val picker: EpisodePickerView,
    private val position: Int,
    private val holder: EpisodeViewHolder,
    private val isCurrent: Boolean,
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        holder.applyFocusStyle(picker, isCurrent)
    }
}
