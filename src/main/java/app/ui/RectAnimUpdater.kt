/*
 * Animator listener that rewrites BlurView's indicatorRect on every frame and then invalidates the
 * view so it redraws.
 */
package app.ui

import android.animation.ValueAnimator
import android.graphics.RectF
import kotlin.math.sin

// 指示器矩形在 startRect 与 endRect 之间插值。
// sin(progress*π)*amplitude 让左右两边在动画中段向外拉伸、两端复原，
// 结果限制在 target 的左右内边距之内。
internal class RectAnimUpdater(
    private val amplitude: Float,
    private val target: BlurView,
    private val startRect: RectF,
    private val endRect: RectF
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val t = animation.animatedValue as Float
        // Example: t 0.5 gives a push equal to amplitude; at t 0 and t 1 the push is 0, so the
        // rect lands exactly on startRect and endRect.
        val push = sin(Math.PI * t).toFloat() * amplitude
        val r = target.indicatorRect
        // The edge is clamped so the rect never extends past the padding.
        r.left = maxOf(target.paddingLeft.toFloat(), startRect.left + (endRect.left - startRect.left) * t - push)
        r.top = startRect.top + (endRect.top - startRect.top) * t
        r.right = minOf((target.width - target.paddingRight).toFloat(), startRect.right + (endRect.right - startRect.right) * t + push)
        r.bottom = startRect.bottom + (endRect.bottom - startRect.bottom) * t
        target.invalidate()
    }
}
