package app.ui

import android.animation.ValueAnimator
import android.widget.ImageView

/**
 * kind selects the target type: 0 ProgressBarView, 1 AnimatedState, 2 SettingsSwitch, 3
 * PosterTransitionController, and any other value media3's DefaultTimeBar. The animator must produce Float values.
 */
class AnimationUpdater(private val kind: Int, private val target: Any) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (kind) {
            0 -> {
                val bar = target as ProgressBarView
                bar.progress = animator.animatedValue as Float
                bar.invalidate()
            }

            1 -> {
                val state = target as AnimatedState
                state.update(animator.animatedValue as Float)
            }

            2 -> {
                val settingsSwitch = target as AnimatedSwitch
                settingsSwitch.progress = animator.animatedValue as Float
                settingsSwitch.invalidate()
            }

            3 -> {
                val controller = target as PosterTransitionController
                var poster: ImageView? = controller.poster
                val overlay = controller.overlay
                // Only follow the poster while it is still attached.
                if (poster != null) {
                    // A detached poster is skipped, but the overlay progress still advances on
                    // every frame.
                    if (!poster.isAttachedToWindow) {
                        poster = null
                    }
                    if (poster != null) {
                        controller.updateBounds(poster)
                    }
                }
                // The overlay is updated even when the controller has no poster.
                overlay.progress = animator.animatedValue as Float
                overlay.invalidate()
            }

            else -> {
                // media3's DefaultTimeBar scales its scrubber itself; a redraw is enough here.
                val view = target as androidx.media3.ui.DefaultTimeBar
                view.invalidate()
            }
        }
    }
}
