/*
 * Hosts a horizontal ViewPager2 of keyed pages below a header made of a title and a controls area,
 * and lets vertical nested scrolls collapse the title by up to its measured height. Touch moves
 * are classed as vertical or horizontal in dispatchTouchEvent, and a vertical gesture switches off
 * paging until it ends. setPages pulls keys from getPageIds, compares them with pageKeys and
 * drives SeriesPagerAdapter, while pagesByKey, scrollPositions and pageHolders hold the per-key
 * state that the adapter and onRecycle share. Scroll deltas pass from the child page through this
 * view to any nested-scrolling parent by way of nestedHelper.
 */
package app.ui

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.welvaza.nativeapp.MainActivity
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.NestedScrollingParent3
import androidx.core.view.NestedScrollingParentHelper
import kotlin.math.abs

/**
 * ViewPager2 宿主：顶部为标题与控件区 (headerContainer)，下方为分页内容 (pager)。
 *
 * 垂直嵌套滚动时先收起/展开标题（最多为标题高度），其余交给上层嵌套滚动父级。
 * 触摸方向在 super.dispatchTouchEvent 之前判定，垂直滑动时禁用 ViewPager2 的横向翻页。
 */
class PagerHost(
    @JvmField val activity: MainActivity,
    titleText: String,
    controlsContainer: ViewGroup,
    val getPageIds: () -> List<String>,
    val getSelectedKey: () -> String?,
    val onSelectionChanged: (String) -> Unit,
    val onPageKeyReported: (String?) -> Unit,
    @JvmField val pageFactory: (String, EpisodeListView) -> () -> Any?,
) : FrameLayout(activity), NestedScrollingParent3 {
    var lastScrollTime = 0L
    /**
     * Called with position each time offsetHeader really moves the header; null means no listener.
     */
    @JvmField var onPositionChanged: ((Int) -> Unit)? = null
    fun getOnPositionChanged(): ((Int) -> Unit)? = onPositionChanged

    // ── 触摸方向路由 ──
    var downX = 0f
    /**
     * Together with downX, the last ACTION_DOWN point that each ACTION_MOVE is measured against.
     */
    var downY = 0f

    /**
     * True only while setPages itself changes the current item or dispatches adapter updates,
     * which marks that span for the selection callbacks.
     */
    @JvmField var pendingRefresh = false
    /**
     * Set when setPages has to put off a changed key list, and cleared once pageKeys match again
     * or the diff is applied.
     */
    @JvmField var ignoreSelection = false
    /** The callbacks as PageChangeDispatcher calls them: every selected key, the selected key, a changed selection. */
    @JvmField val keyListener: (String?) -> Unit = onPageKeyReported
    @JvmField val selectedKeySupplier = java.util.function.Supplier<String?> { getSelectedKey() }
    @JvmField val onPageChanged = java.util.function.Function<String, Unit> { onSelectionChanged(it) }

    // 标题栏当前收起的像素数 (0 = 完全展开)
    var headerOffset = 0
        /**
         * Written by offsetHeader and clamped again in onLayout, so it stays within
         * 0..title.measuredHeight.
         */
        private set

    // ── 层级结构 ──
    val title = NavLayouts.createTitleView(activity, titleText)
    /**
     * Title over controls, laid out above the pager and pulled up by headerOffset so that only the
     * title part slides out of view.
     */
    val headerContainer = NavLayouts.createVerticalLayout(activity).apply {
        setBackgroundColor(AppTheme.BG)
        addView(title, LinearLayout.LayoutParams(-1, -2))
        addView(controlsContainer, LinearLayout.LayoutParams(-1, -2))
    }
    /**
     * offscreenPageLimit 1 keeps one neighbour on each side bound, and removing the inner
     * RecyclerView's item animator makes diff updates take effect without animation.
     */
    val pager = ViewPager2(activity).apply {
        orientation = ViewPager2.ORIENTATION_HORIZONTAL
        offscreenPageLimit = 1
        (getChildAt(0) as RecyclerView).itemAnimator = null
    }

    // ── 嵌套滚动状态 ──
    val nestedScrollState = NestedScrollingParentHelper(this)
    /**
     * Child-side helper that passes scrolls on to this view's own nested-scrolling parent; it is
     * enabled here so that dispatches are not dropped.
     */
    val nestedHelper = NestedScrollingChildHelper(this).apply { setNestedScrollingEnabled(true) }
    /**
     * Reused scratch array for the parent's share in onNestedPreScroll, zeroed before each use.
     */
    val consumedBuffer = IntArray(2)
    val touchSlop = ViewConfiguration.get(activity).scaledTouchSlop
    var scrollDirection = ScrollDir.UNDECIDED

    // ── 页面与回调 ──
    @JvmField var pageKeys: List<String> = emptyList()
    /** The page keys under the getter name the Java tab listeners (FeedSelectListener) call. */
    fun getPageKeys(): List<String> = pageKeys
    /**
     * Pages now bound to a holder, by key; onRecycle removes an entry only when the recycled
     * holder still owns it.
     */
    @JvmField val pagesByKey = LinkedHashMap<String, UpdateHolder>()
    /**
     * Last scroll position per key, saved in onRecycle and pruned to the new key list in setPages.
     */
    @JvmField val scrollPositions = LinkedHashMap<String, Int>()
    /** SeriesPagerAdapter's stable item ids: one per page key, from nextId. */
    @JvmField val pageIds = LinkedHashMap<String, Long>()
    @JvmField var nextId = 0L
    val pageHolders = LinkedHashMap<String, FrameHolder>()
    val scrollChangeListener = ScrollPositionListener(this)
    val adapter = SeriesPagerAdapter(this)

    /**
     * The pager is added before headerContainer, so the header is drawn on top of it.
     */
    init {
        addView(pager)
        addView(headerContainer)
        pager.adapter = adapter
        pager.registerOnPageChangeCallback(PageChangeDispatcher(this))
    }

    /**
     * True while the pager is moving or the title is partly collapsed; otherwise the current page
     * decides, and with no bound page the != false test also gives true.
     */
    val canScrollUp: Boolean
        get() = !(pager.scrollState == ViewPager2.SCROLL_STATE_IDLE && headerOffset <= 0) || getCurrentPage()?.owner?.canScrollVertically(-1) != false

    // 标题收起量 + 当前页的滚动位置
    val position: Int get() = headerOffset + (getCurrentPage()?.owner?.getPosition() ?: 0)

    /**
     * Maps pager.currentItem to a key and then to a bound page; null when the index is out of
     * range or that key has no bound page.
     */
    private fun getCurrentPage(): UpdateHolder? = pageKeys.getOrNull(pager.currentItem)?.let(pagesByKey::get)

    /**
     * Busy while a layout is pending, when no current page is bound, or when the page reports that
     * it is busy.
     */
    val isPageBusy: Boolean get() = isLayoutRequested || getCurrentPage()?.owner?.isBusy() != false

    /**
     * A key counts as selected only once the pager is idle, so a page passed in the middle of a
     * swipe is not selected.
     */
    fun isPageSelected(key: String): Boolean =
        pager.scrollState == ViewPager2.SCROLL_STATE_IDLE && pageKeys.getOrNull(pager.currentItem) == key

    // 按增量移动标题栏与 pager，返回实际消耗的像素数
    fun offsetHeader(delta: Int): Int {
        // Example: headerOffset 40, title 100, delta 80 gives target 100 and consumed 60, and the
        // caller is left with the other 20.
        val target = (headerOffset + delta).coerceIn(0, title.measuredHeight)
        val consumed = target - headerOffset
        if (consumed != 0) {
            headerOffset = target
            // Both children move by the same amount so the pager stays attached to the header's
            // bottom edge; the sign is negative because collapsing moves them up.
            headerContainer.offsetTopAndBottom(-consumed)
            pager.offsetTopAndBottom(-consumed)
            // A shadow shows only while some of the title is hidden.
            headerContainer.elevation = if (headerOffset > 0) NavLayouts.dp(activity, 3) else 0f
            onPositionChanged?.invoke(position)
        }
        return consumed
    }

    // 标题栏位移 + 子页面滚动到对应位置
    fun scrollHeaderTo(position: Int, headerPx: Int, immediate: Boolean) {
        // Example: position 250, headerPx 300, title 100 gives target 100; the header goes to 100,
        // or to 0 when immediate is set, and the page is asked for 150 in both cases.
        val target = headerPx.coerceIn(0, title.measuredHeight)
        offsetHeader((if (immediate) 0 else target) - headerOffset)
        getCurrentPage()?.owner?.requestPosition((position - target).coerceAtLeast(0))
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The title may have been remeasured shorter, so the offset is clamped again before it is
        // used.
        headerOffset = headerOffset.coerceIn(0, title.measuredHeight)
        val y = -headerOffset
        val w = width

        // Top and bottom both shift by -headerOffset, which keeps the container's measured height.
        headerContainer.layout(0, y, w, headerContainer.measuredHeight - headerOffset)

        // The pager always starts at the header's bottom edge.
        val pagerTop = headerContainer.bottom
        pager.layout(0, pagerTop, w, pagerTop + pager.measuredHeight)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)
        val exactWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        headerContainer.measure(
            exactWidth,
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )
        // 标题可收起，因此 pager 高度只扣除标题以外的控件区
        val pagerHeight = height - (headerContainer.measuredHeight - title.measuredHeight)
        pager.measure(exactWidth, View.MeasureSpec.makeMeasureSpec(pagerHeight.coerceAtLeast(0), View.MeasureSpec.EXACTLY))
        setMeasuredDimension(width, height)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                scrollDirection = ScrollDir.UNDECIDED
            }
            MotionEvent.ACTION_MOVE -> {
                // The direction is decided once per gesture and only while the pager is idle, so a
                // swipe that is already moving is left alone.
                if (scrollDirection == ScrollDir.UNDECIDED && pager.scrollState == ViewPager2.SCROLL_STATE_IDLE) {
                    val dx = abs(ev.x - downX)
                    val dy = abs(ev.y - downY)
                    // Example: with slop 16, dx 5 and dy 20 give VERTICAL; equal distances go to
                    // HORIZONTAL because the test is strict.
                    if (maxOf(dx, dy) > touchSlop) {
                        scrollDirection = if (dy > dx) ScrollDir.VERTICAL else ScrollDir.HORIZONTAL
                        if (scrollDirection == ScrollDir.VERTICAL) {
                            // This stops a vertical drag from also paging sideways.
                            pager.isUserInputEnabled = false
                        }
                    }
                }
            }
        }
        // The finally block runs after the children have seen UP or CANCEL, and it also runs if
        // they throw, so paging is always switched back on at gesture end.
        return try {
            super.dispatchTouchEvent(ev)
        } finally {
            if (ev.actionMasked == MotionEvent.ACTION_UP || ev.actionMasked == MotionEvent.ACTION_CANCEL) {
                pager.isUserInputEnabled = true
                scrollDirection = ScrollDir.UNDECIDED
            }
        }
    }

    // ── NestedScrollParent (带 type 参数) ──

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
        if (type == 1) {
            nestedScrollState.onNestedScrollAccepted(child, target, axes, type)
        } else {
            nestedScrollState.onNestedScrollAccepted(child, target, axes, type)
        }
        // Only the vertical axis is passed upward, because the header reacts only to vertical
        // scrolls.
        nestedHelper.startNestedScroll(axes and View.SCROLL_AXIS_VERTICAL, type)
    }

    override fun onStopNestedScroll(target: View, type: Int) {
        if (type == 1) {
            nestedScrollState.onStopNestedScroll(target, type)
        } else {
            nestedScrollState.onStopNestedScroll(target, type)
        }
        nestedHelper.stopNestedScroll(type)
    }

    // 先交给上层父级，剩余的向上滚动量用于收起标题
    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        // The parent takes its share first. Example: dy 50, parent consumes 10, the remaining 40
        // goes to offsetHeader; with 30 of title left, consumed[1] becomes 40 and the child
        // scrolls 10.
        consumedBuffer.fill(0)
        nestedHelper.dispatchNestedPreScroll(dx, dy, consumedBuffer, null, type)
        consumed[0] += consumedBuffer[0]
        consumed[1] += consumedBuffer[1]
        val remaining = dy - consumedBuffer[1]
        // Only scrolls toward the end collapse the title here; expanding waits until
        // onNestedScroll, when the child has nothing left to scroll.
        if (remaining > 0) {
            consumed[1] += offsetHeader(remaining)
        }
    }

    // 子页面未消耗的向下滚动量用于展开标题，其余继续向上层分发
    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
        consumed: IntArray,
    ) {
        // Example: dyUnconsumed -50 with headerOffset 20 makes offsetHeader return -20, so -20 is
        // added to the consumed amount and -30 is passed upward as unconsumed.
        val headerConsumed = if (dyUnconsumed < 0) offsetHeader(dyUnconsumed) else 0
        consumed[1] += headerConsumed
        nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed + headerConsumed, dxUnconsumed, dyUnconsumed - headerConsumed, null, type, consumed)
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
        // The older overload gets a throwaway consumed array.
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, IntArray(2))
    }

    /**
     * Any nested scroll with a vertical axis is accepted, whatever its type.
     */
    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean =
        (axes and View.SCROLL_AXIS_VERTICAL) != 0

    // ── ViewGroup 嵌套滚动回调 (type = 触摸) ──

    override fun onStartNestedScroll(child: View, target: View, nestedScrollAxes: Int): Boolean =
        onStartNestedScroll(child, target, nestedScrollAxes, 0)

    /**
     * The older ViewGroup callbacks map onto the typed ones with type 0, the touch type.
     */
    override fun onNestedScrollAccepted(child: View, target: View, nestedScrollAxes: Int) =
        onNestedScrollAccepted(child, target, nestedScrollAxes, 0)

    override fun onStopNestedScroll(target: View) = onStopNestedScroll(target, 0)

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) =
        onNestedPreScroll(target, dx, dy, consumed, 0)

    override fun onNestedScroll(target: View, dx: Int, dy: Int, dxc: Int, dyc: Int) =
        onNestedScroll(target, dx, dy, dxc, dyc, 0)

    /**
     * Flings do not move the header; they go straight to the parent.
     */
    override fun onNestedPreFling(target: View, vx: Float, vy: Float) =
        dispatchNestedPreFling(vx, vy)

    override fun onNestedFling(target: View, vx: Float, vy: Float, consumed: Boolean) =
        dispatchNestedFling(vx, vy, consumed)

    // ── 作为嵌套滚动子级 ──

    override fun setNestedScrollingEnabled(enabled: Boolean) = nestedHelper.setNestedScrollingEnabled(enabled)

    override fun isNestedScrollingEnabled(): Boolean = nestedHelper.isNestedScrollingEnabled

    /**
     * The child-side API without a type always uses type 0.
     */
    override fun startNestedScroll(axes: Int): Boolean = nestedHelper.startNestedScroll(axes, 0)

    override fun stopNestedScroll() = nestedHelper.stopNestedScroll(0)

    override fun hasNestedScrollingParent(): Boolean = nestedHelper.hasNestedScrollingParent(0)

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offset: IntArray?): Boolean =
        nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offset, 0)

    override fun dispatchNestedScroll(dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offset: IntArray?): Boolean =
        nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offset, 0)

    override fun dispatchNestedFling(vx: Float, vy: Float, consumed: Boolean): Boolean =
        nestedHelper.dispatchNestedFling(vx, vy, consumed)

    override fun dispatchNestedPreFling(vx: Float, vy: Float): Boolean =
        nestedHelper.dispatchNestedPreFling(vx, vy)

    override fun getNestedScrollAxes(): Int = nestedScrollState.nestedScrollAxes

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered here and removed in onDetachedFromWindow, so the listener is active only
        // while the view is attached.
        viewTreeObserver.addOnScrollChangedListener(scrollChangeListener)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnScrollChangedListener(scrollChangeListener)
        // 清理嵌套滚动状态 (触摸与非触摸)
        nestedHelper.stopNestedScroll(0)
        nestedHelper.stopNestedScroll(1)
        // Resets touch routing in case the view is detached in the middle of a gesture, with no UP
        // or CANCEL.
        pager.isUserInputEnabled = true
        scrollDirection = ScrollDir.UNDECIDED
        super.onDetachedFromWindow()
    }

    // 保存滚动位置并解除 holder 与页面的绑定
    fun onRecycle(holder: FrameHolder) {
        // The page's position is saved before unbinding; the identity check keeps a newer binding
        // of the same key in pagesByKey.
        val key = holder.tag
        if (key != null) {
            val controller = holder.controller
            if (controller != null) {
                scrollPositions[key] = controller.owner.getPosition()
                if (pagesByKey[key] === controller) pagesByKey.remove(key)
            }
        }
        // Empties the holder so the adapter can bind it to another key.
        holder.container.removeAllViews()
        holder.tag = null
        holder.controller = null
    }

    /** setPages under the name PlayerCallback and DeferredRefresh call. */
    fun refreshPages() = setPages()

    /**
     * Reports the selected key first, then takes one of three paths: same keys only reselect,
     * changed keys are diffed in, and otherwise the update waits.
     */
    fun setPages() {
        val newKeys = getPageIds().toList()
        val selectedKey = getSelectedKey()
        onPageKeyReported(selectedKey)

        if (newKeys == pageKeys) {
            val nextPosition = pageKeys.indexOf(selectedKey)
            // indexOf gives -1 when the selected key is missing, and then the current item stays.
            if (nextPosition >= 0 && nextPosition != pager.currentItem) {
                pendingRefresh = true
                pager.setCurrentItem(nextPosition, false)
                pendingRefresh = false
            }
            ignoreSelection = false
            rebindPages()
            return
        }

        // 列表变化：仅在 pager 空闲且未在计算布局时用 DiffUtil 通知适配器，否则延后刷新
        if (pager.scrollState == ViewPager2.SCROLL_STATE_IDLE && !(pager.getChildAt(0) as RecyclerView).isComputingLayout) {
            val oldKeys = pageKeys
            val diff = DiffUtil.calculateDiff(DiffCallback(oldKeys, newKeys))
            pendingRefresh = true
            // pageKeys is replaced before the diff is dispatched, so the adapter reads the new
            // list when it is notified.
            pageKeys = newKeys
            scrollPositions.keys.retainAll(newKeys.toSet())
            diff.dispatchUpdatesTo(AdapterListUpdateCallback(adapter))
            // Falls back to the first page when the selected key is not in the new list.
            val newPosition = newKeys.indexOf(selectedKey).takeIf { it >= 0 } ?: 0
            pager.setCurrentItem(newPosition, false)
            pendingRefresh = false
            ignoreSelection = false
            rebindPages()
            return
        }

        // Only an idle pager gets a posted DeferredRefresh from this point.
        ignoreSelection = true
        if (pager.scrollState == ViewPager2.SCROLL_STATE_IDLE) {
            post(DeferredRefresh(this, 0))
        }
    }

    // 刷新所有已绑定页面的内容（不重建 adapter / 不切 tab）。
    fun rebindPages() {
        // Iterates a copy of the values, so pagesByKey may change while update() runs.
        pagesByKey.values.toList().forEach { it.update() }
    }

    companion object {
        /** SeriesPagerAdapter: releases the page a holder shows (its position is saved). */
        @JvmStatic fun recyclePage(host: PagerHost, holder: FrameHolder) = host.onRecycle(holder)

        /** The bound page under the pager's current item, or null (PageChangeDispatcher). */
        @JvmStatic fun currentPageOf(host: PagerHost): UpdateHolder? = host.getCurrentPage()
    }
}
