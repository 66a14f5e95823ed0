package app.ui

import android.view.ViewTreeObserver

/** PagerHost's scroll listener: any scroll under it reports the combined position (header offset plus page scroll). */
class ScrollChangeListener(val host: PagerHost) : ViewTreeObserver.OnScrollChangedListener {
    override fun onScrollChanged() {
        host.lastScrollTime = android.os.SystemClock.uptimeMillis()
        host.onPositionChanged?.invoke(host.position)
    }
}
