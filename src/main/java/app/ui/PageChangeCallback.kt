package app.ui

import androidx.viewpager2.widget.ViewPager2

/**
 * PagerHost's page callback. A page the user settles on becomes the selection (not while setPages
 * moves the pager itself); the header expands again for the new page; a page list that changed
 * while the pager was busy is applied once it is idle.
 */
class PageChangeCallback(val host: PagerHost) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        if (host.pendingRefresh) return
        val key = host.pageKeys.getOrNull(position) ?: return
        host.offsetHeader(-host.headerOffset)
        host.onSelectionChanged(key)
        host.onPositionChanged?.invoke(host.position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager2.SCROLL_STATE_IDLE && host.ignoreSelection) {
            host.post(DeferredRefresh(host, 1))
        }
    }
}
