package app.ui

import app.playback.Series

/** HomeFeedView's preview of the current card (ListUpdateCallback calls it as playHandler.play, the view as playHandler(...)). */
fun interface PlayHandler {
    fun play(series: Series, label: String)

    operator fun invoke(series: Series, label: String) = play(series, label)
}
