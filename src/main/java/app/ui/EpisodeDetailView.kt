package app.ui

import android.view.View

/** A tap (or OK) on an episode number of the picker: the picker's episode handler plays that episode. */
class EpisodeDetailView(private val position: Int, private val kind: Int, private val picker: EpisodePickerView) : View.OnClickListener {
    override fun onClick(view: View) {
        picker.episodeHandler.invoke(position)
    }
}
