package app.ui

import android.widget.ImageView

/**
 * What the detail page loads its images through (ActivityHost.appState): a url into a view, under
 * both names the callers use. MainActivityActions kind 1 does the same for the player's callers.
 */
interface MainActivityState {
    fun load(view: ImageView, url: String)

    fun loadImage(view: ImageView, url: String) = load(view, url)
}
