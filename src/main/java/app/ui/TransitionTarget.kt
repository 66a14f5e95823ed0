package app.ui

import android.view.View
import android.widget.ImageView

/** The grid posters a shared-poster transition may start from: the one laid out, and one waiting for layout. */
class TransitionState {
    @JvmField var current: TransitionTarget? = null
    @JvmField var pending: TransitionTarget? = null
}

/**
 * One grid poster offered as the start of the shared-poster transition. Once laid out with a size
 * it becomes the state's current target; when its view leaves the window it gives the place up.
 */
class TransitionTarget(@JvmField val imageView: ImageView, @JvmField val kind: Int) : View.OnLayoutChangeListener, View.OnAttachStateChangeListener {
    private var state: TransitionState? = null

    fun attach(state: TransitionState) {
        this.state = state
        imageView.addOnLayoutChangeListener(this)
        imageView.addOnAttachStateChangeListener(this)
        if (imageView.isAttachedToWindow && imageView.width > 0 && imageView.height > 0) promote()
    }

    private fun promote() {
        val s = state ?: return
        if (s.pending === this) s.pending = null
        s.current = this
        imageView.removeOnLayoutChangeListener(this)
    }

    override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
        if (r > l && b > t) promote()
    }

    override fun onViewAttachedToWindow(v: View) {}

    override fun onViewDetachedFromWindow(v: View) {
        val s = state ?: return
        if (s.current === this) s.current = null
        if (s.pending === this) s.pending = null
        imageView.removeOnLayoutChangeListener(this)
        imageView.removeOnAttachStateChangeListener(this)
        state = null
    }
}
