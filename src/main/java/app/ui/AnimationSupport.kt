package app.ui

import android.widget.ImageView

// Names AnimationUpdater reads its targets' fields by.

/** The bar's drawn fraction (0..1) while it animates towards targetProgress. */
var ProgressBarView.progress: Float
    get() = displayedProgress
    set(value) { displayedProgress = value }

/** The poster the transition follows, while one is chosen. */
val PosterTransitionController.poster: ImageView? get() = currentPoster

/** The overlay that draws the moving poster. */
val PosterTransitionController.overlay: PosterOverlay get() = overlayView

/** A state driven by an animator's Float value (AnimationUpdater kind 1). */
fun interface AnimatedState {
    fun update(value: Float)
}
