/*
 * Passes each frame's float value, with the threshold fixed at construction, to the SwipePager's
 * setOffset.
 */
package app.ui

import android.animation.ValueAnimator

class FloatAnimationListener(val owner: SwipePager, val threshold: Int?) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val animatedValue = animation.animatedValue as Float
        owner.setOffset(animatedValue, threshold)
    }
}
