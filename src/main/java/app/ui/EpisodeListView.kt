/*
 * A FrameLayout holding a three-column grid RecyclerView. Its ConcatAdapter combines single
 * embedded views added by addItem and catalog pages added by attachPage. Scrolling is restored
 * with a delay: applyPendingScroll applies either a stored pixel offset from requestPosition or a
 * stored layout-manager state. It does so only when no attached CatalogController is loading and
 * the list has been laid out. scrollPending marks a state restore still waiting for its layout
 * pass; LayoutChangeListener kind 0 clears it and reports the new offset to the position listener.
 */
package app.ui

import android.app.ActivityManager
import android.content.Context
import android.os.Parcelable
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.welvaza.nativeapp.MainActivity
import pool.ObjectPool
import app.core.Callbacks
import support.PreloadProvider

class EpisodeListView(activity: MainActivity) : FrameLayout(activity) {
    /**
     * A target vertical scroll offset in pixels, not an adapter position: applyPendingScroll
     * scrolls by its difference from getPosition().
     */
    private var pendingPosition: Int? = null
    private var pendingState: Parcelable? = null
    /**
     * True from the moment a saved state is applied until the recycler's next layout. While it is
     * true, requestPosition ignores new offsets and isBusy reports true.
     */
    var scrollPending = false
    private var positionListener: ((Int) -> Unit)? = null
    @JvmField val activity: MainActivity
    @JvmField val contentPadding: Int
    val concatAdapter: ConcatAdapter
    val gridLayoutManager: GridLayoutManager
    val recyclerView: RecyclerView

    init {
        this.activity = activity
        // 10 dp, exposed through getHorizontalContentPadding.
        this.contentPadding = NavLayouts.dpToPx(activity, 10)
        this.concatAdapter = ConcatAdapter(ObjectPool(2))
        this.gridLayoutManager = GridLayoutManager(activity, 3)
        this.recyclerView = RecyclerView(activity, null).apply {
            setLayoutManager(gridLayoutManager)
            setAdapter(concatAdapter)
            setItemAnimator(null)
            isVerticalScrollBarEnabled = false
            clipToPadding = false
        }
        // The grid has 3 spans; SpanLookup decides how many of them each item takes.
        gridLayoutManager.spanSizeLookup = SpanLookup(this)
        addView(recyclerView, FrameLayout.LayoutParams(-1, -1))
        val insetsHandler = InsetsHandler(this)
        val insetsListener = Callbacks(6, insetsHandler)
        ViewCompat.setOnApplyWindowInsetsListener(this, insetsListener)
        // Insets are requested right away only if the view is already attached; otherwise an
        // attach-state listener is registered.
        if (isAttachedToWindow) {
            ViewCompat.requestApplyInsets(this)
        } else {
            addOnAttachStateChangeListener(AttachStateListener())
        }
        recyclerView.addOnScrollListener(ScrollSync(0, this))
    }

    /** The list's adapter and recycler under the names PaddingListener and AdapterTypeProvider read. */
    @JvmField val adapter: ConcatAdapter = concatAdapter
    @JvmField val recycler: RecyclerView = recyclerView

    fun addItem(view: View) {
        val adapter = EpisodeAdapter(this, view)
        concatAdapter.addAdapter(adapter)
    }

    fun attachPage(page: CatalogController) {
        concatAdapter.addAdapter(page)
        page.pendingPlaceholder = ClickDispatchAction(9, this)
        val recycler = recyclerView
        page.recyclerView = recycler
        val context: Context = page.activity
        val requestManager = Glide.with(context.applicationContext)
        val preloadProvider = PreloadProvider(recycler, page, requestManager, 9)
        val systemService = context.getSystemService("activity")
        // A missing ActivityManager counts as not low-RAM, so the preload count is 36 instead of
        // 12.
        val manager: ActivityManager? = systemService as? ActivityManager
        val lowRam = if (manager != null && manager.isLowRamDevice()) 1 else 0
        // Preload fewer items on low-memory devices.
        recycler.addOnScrollListener(ScrollSync(requestManager, preloadProvider, page.preloadSizeProvider, if (lowRam != 0) 12 else 36))
        recycler.addOnScrollListener(ScrollSync(1, page))
        recycler.addOnLayoutChangeListener(PageLayoutListener(recycler, page))
    }

    // Applies a pending saved state or scroll offset once no page is loading and layout has settled.
    fun applyPendingScroll() {
        // Nothing is done when neither value is pending. While any attached CatalogController is
        // loading, the values stay stored and no retry is scheduled here. While layout is running
        // or has not happened yet, SwitchRunnable(this, 2) is posted for the next animation frame
        // and the call returns.
        val targetPosition = pendingPosition
        val state = pendingState
        if (targetPosition != null || state != null) {
            val list = concatAdapter.adapters
            val hasController: Boolean
            if (!list.isEmpty()) {
                hasController = list.any { it is CatalogController && it.isLoading }
            } else {
                hasController = false
            }
            if (!hasController) {
                val recycler = recyclerView
                if (recycler.isComputingLayout || !recycler.isLaidOut) {
                    recycler.postOnAnimation(SwitchRunnable(this, 2))
                    return
                }
                // The offset is cleared even when a state is present, so a stored state takes
                // priority over a stored offset.
                pendingPosition = null
                recycler.stopScroll()
                // The state takes effect on the next layout. After that layout,
                // LayoutChangeListener kind 0 removes itself, clears scrollPending and reports the
                // offset.
                if (state != null) {
                    pendingState = null
                    scrollPending = true
                    recycler.addOnLayoutChangeListener(LayoutChangeListener(this, 0))
                    gridLayoutManager.onRestoreInstanceState(state)
                    recycler.requestLayout()
                } else {
                    // Scrolls by the difference: a target of 600 and a current offset of 200
                    // scroll down by 400. The listener then gets the offset actually reached,
                    // which is smaller if the content runs out first.
                    recycler.scrollBy(0, checkNotNull(targetPosition) - getPosition())
                    positionListener?.invoke(getPosition())
                }
            }
        }
    }

    override fun canScrollVertically(direction: Int): Boolean {
        val recycler = recyclerView
        if (direction < 0) {
            val view = gridLayoutManager.findViewByPosition(0)
            if (view != null) {
                // The first item decides whether the list is scrolled away from the top.
                val params = view.layoutParams as RecyclerView.LayoutParams
                // For example, with paddingTop 30 and a first item whose decorated top minus its
                // top margin is 10, this returns true. Once that value reaches 30 or more, it
                // returns false.
                return gridLayoutManager.getDecoratedTop(view) - params.topMargin < recycler.paddingTop
            }
        }
        return recycler.canScrollVertically(direction)
    }

    /**
     * True while anything could still move the list: a pending offset or state, a state restore
     * awaiting layout, a layout in progress or requested, or a loading CatalogController.
     */
    fun isBusy(): Boolean {
        if (pendingPosition == null && pendingState == null && !scrollPending) {
            val recycler = recyclerView
            if (!recycler.isComputingLayout && !recycler.isLayoutRequested()) {
                val list = concatAdapter.adapters
                if (list.isNotEmpty()) {
                    return list.any { it is CatalogController && it.isLoading }
                }
                return false
            }
        }
        return true
    }

    fun requestPosition(i: Int) {
        if (pendingState == null && !scrollPending) {
            // Negative offsets are clamped to 0. A later call overwrites an earlier offset that
            // has not yet been applied.
            pendingPosition = if (i < 0) 0 else i
            val task = SwitchRunnable(this, 0)
            recyclerView.post(task)
        }
    }

    /** The page's content was (re)loaded (DispatchTask2 7): its kept scroll offset is restored. */
    fun onPageUpdated(position: Int) = requestPosition(position)

    fun getHorizontalContentPadding(): Int = contentPadding

    fun getOnPositionChanged(): ((Int) -> Unit)? = positionListener

    fun getPosition(): Int {
        // Reports 0 whenever canScrollVertically(-1) treats the list as at the top, even if the
        // recycler's own offset is not 0.
        return if (canScrollVertically(-1)) recyclerView.computeVerticalScrollOffset() else 0
    }

    fun getRecycler(): RecyclerView = recyclerView

    fun setOnPositionChanged(listener: ((Int) -> Unit)?) {
        positionListener = listener
    }
}
