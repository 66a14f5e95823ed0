/*
 * Lists Series as poster cards in a RecyclerView, with an optional footer cell for loading more.
 * submitList wraps each series in a SeriesCell, appends a footer when loadMore is set, and hands
 * the list to an AsyncListDiffer that diffs on a background pool shared by all instances; every
 * adapter read goes through differ.currentList. Cells with a null series are footers (view type 1)
 * and the rest are posters (view type 0). Binding keeps a holder's last series id and cover to
 * avoid reloading the same image, and checkLoadMore calls loadMore when the footer nears the
 * bottom of the viewport.
 */
package app.ui

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import app.playback.Series
import app.playback.ValueProvider
import com.welvaza.nativeapp.MainActivity
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlin.jvm.internal.FunctionReferenceImpl

class CatalogController(
    @JvmField val activity: MainActivity,
    imageLoaderFactory: (Any?, Any?) -> Any?,
    val fallbackLoader: (Any?, Any?) -> Any?,
    @JvmField val loadMore: (() -> Any?)?,
    val showRank: Boolean = false,
    val prefetchRatio: Int = 0
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The defaults bridge in the shape the new-releases page calls it (PageViewFactory): mask bit 16 leaves
     * showRank at its default, bit 32 prefetchRatio; the last argument is the bridge's unused marker.
     */
    constructor(activity: MainActivity, imageLoaderFactory: (Any?, Any?) -> Any?, fallbackLoader: (Any?, Any?) -> Any?,
        loadMore: (() -> Any?)?, showRank: Boolean, mask: Int, @Suppress("UNUSED_PARAMETER") marker: Int) :
        this(activity, imageLoaderFactory, fallbackLoader, loadMore, if (mask and 16 != 0) false else showRank, 0)

    /**
     * One executor serves every instance, so several lists do not each start their own diff
     * threads; the lock guards its lazy creation in init.
     */
    companion object {
        private val diffExecutorLock = Any()
        private var diffExecutor: Executor? = null
    }

    /**
     * Maps a series id to the Long handed out by nextId; entries are never removed here, so an id
     * keeps its number across submits.
     */
    @JvmField val stableIds = LinkedHashMap<String, Long>()
    var currentItems: List<SeriesCell> = emptyList()
    var nextId = 0L
    @JvmField var recyclerView: RecyclerView? = null
    @JvmField var pendingUpdate = false
    val transitionState = TransitionState()
    @JvmField var pendingPlaceholder: () -> Any? = ValueProvider(1)
    /** A page counts as loading while a submitted list is not committed yet (EpisodeListView waits for it). */
    val isLoading: Boolean get() = pendingUpdate
    private var viewCount = 0
    /** The size the page list's preloader fetches covers at (Glide's RecyclerViewPreloader, EpisodeListView). */
    @JvmField val preloadSizeProvider = com.bumptech.glide.util.ViewPreloadSizeProvider<String>()

    /**
     * The factory must be a FunctionReferenceImpl; any other function value makes this cast throw
     * during construction.
     */
    val imageLoader: FunctionReferenceImpl = imageLoaderFactory as FunctionReferenceImpl

    /** The card click (series, poster view): the third constructor argument (CoverLoader), as ClickRouter calls it. */
    @JvmField val onItemClick: (Any?, Any?) -> Any? = fallbackLoader

    @JvmField val differ: AsyncListDiffer<Any>

    /** The cells shown now (MultiStateHolder reads them). */
    fun getCurrentList(): List<Any> = differ.currentList
    init {
        val diffCallback = ItemDiffCallback(this)
        val updateCallback = AdapterListUpdateCallback(this)
        // Shared background executor for list diffing, created once
        synchronized(diffExecutorLock) {
            if (diffExecutor == null) {
                // Two threads, created on the first construction only; later instances find the
                // field set and reuse it.
                diffExecutor = Executors.newFixedThreadPool(2)
            }
        }
        val executor = diffExecutor!!
        differ = AsyncListDiffer<Any>(updateCallback, AsyncDifferConfig.Builder<Any>(diffCallback).setBackgroundThreadExecutor(executor).build())
        // The ids come from getItemId below, which lets RecyclerView match views to series across
        // list changes.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    /**
     * Example: the first poster bound with id a gets 0, a new id b then gets 1, and asking for a
     * again returns 0. Footers have no series and return -1, RecyclerView's NO_ID.
     */
    override fun getItemId(position: Int): Long {
        val series = (differ.currentList[position] as SeriesCell).series
        if (series != null) {
            return stableIds.getOrPut(series.id) { nextId++ }
        }
        return -1L
    }

    override fun getItemViewType(position: Int): Int {
        // A cell without a series is the footer; the type chooses between the FrameLayout label
        // and the PosterCard in onCreateViewHolder.
        return if ((differ.currentList[position] as SeriesCell).series == null) 1 else 0
    }

    /**
     * Type 1 builds the footer, a full-width frame holding one label; any other type builds a
     * PosterCard.
     */
    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = activity
        if (viewType == 1) {
            val container = FrameLayout(context).apply {
                layoutParams = RecyclerView.LayoutParams(-1, -2).apply { bottomMargin = dpToPx(context, 12) }
            }
            val view = createLabel(context, "", 13.0f, AppTheme.getIconColor())
            // 17 is Gravity.CENTER, used both for the text and for the label's place in the frame.
            view.gravity = 17
            view.setPadding(0, dpToPx(context, 14), 0, dpToPx(context, 14))
            container.addView(view, FrameLayout.LayoutParams(-1, -2, 17))
            return HeaderViewHolder(container)
        }
        val card = PosterCard(context).apply {
            background = AppTheme.createRippleDrawable(context, 0, 6)
            layoutParams = RecyclerView.LayoutParams(-1, -2).apply {
                leftMargin = dpToPx(context, 6)
                rightMargin = dpToPx(context, 6)
                bottomMargin = dpToPx(context, 17)
            }
        }
        // The first poster made gives the preloader its size (ViewPreloadSizeProvider keeps only one).
        if (viewCount++ == 0) preloadSizeProvider.setView(card.image)
        return PlaceholderViewHolder(card)
    }

    /**
     * Footer cells return right after setting their text; poster cells fill a PosterCard through
     * its title, badge, saved, rank and image views.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder.itemView
        val viewType = getItemViewType(position)
        val item = differ.currentList[position] as SeriesCell
        if (viewType == 1) {
            val header = itemView as FrameLayout
            val view = header.getChildAt(0) as TextView
            val isHeader = item.finished
            view.text = if (isHeader) "本轮内容已加载完，下拉刷新换一批" else "加载更多…"
            // Only the loading footer is clickable; the finished footer gets a null listener so a
            // reused view does not keep an old one.
            itemView.setOnClickListener(if (!isHeader) ClickHandler2(6, this) else null)
            return
        }
        val placeholderHolder = holder as PlaceholderViewHolder
        val host = placeholderHolder.host
        val self = item
        val series = checkNotNull(self.series)
        val detail = series.detail
        val title = series.title
        val key = series.id
        // The holder keeps the series id from its last bind, cleared in onViewRecycled, so this
        // tells a rebind of the same series from a new one.
        val isSameItem = placeholderHolder.primaryText == key
        placeholderHolder.primaryText = key
        host.image.transitionName = "shared-poster:grid:$key"
        val imageView = host.image
        val state = transitionState
        // Only when the state holds neither a current nor a pending target does this poster become
        // the pending one; later binds leave the state alone.
        if (state.current == null && state.pending == null) {
            val target = TransitionTarget(imageView, 0)
            state.pending = target
            target.attach(state)
        }
        host.title.text = title
        host.badge.text = series.badge
        host.badge.maxLines = if (detail != null) 2 else 1
        
        // Accessibility label from the title and the detail text, blank parts skipped
        val parts = listOf(title, detail?.label() ?: "").filter { !it.isBlank() }
        host.contentDescription = parts.joinToString("，")
        
        // The favorite flag was read when submitList built the cell, so a change in saved state
        // shows only after the next submit.
        host.saved.visibility = if (self.favorite) View.VISIBLE else View.GONE
        host.rank.visibility = if (showRank) View.VISIBLE else View.GONE
        val context = activity
        if (showRank) {
            // The text is the 1-based rank from submitList while the colour goes by adapter
            // position; position 0 holds rank 1, so the first card gets gold.
            host.rank.text = self.rank.toString()
            // Gold, silver and bronze for the first three positions
            val rankColor = when (position) {
                0 -> Color.rgb(242, 173, 33)
                1 -> Color.rgb(158, 158, 158)
                2 -> Color.rgb(194, 120, 69)
                else -> Color.argb(150, 0, 0, 0)
            }
            host.rank.background = AppTheme.createRoundedDrawable(context, rankColor, 6)
        }
        var secondaryText = series.cover
        // A blank cover keeps the previous cover only when the same series is rebound; for a
        // different series it becomes empty.
        if (secondaryText.isBlank()) secondaryText = if (isSameItem) placeholderHolder.secondaryText else ""
        // Reload only when the resolved artwork differs or the view holds no drawable. Example:
        // the same series rebound with a blank cover keeps its old cover string, resolves equal
        // and, with a drawable present, loads nothing.
        val changedLook = context.resolveArtwork(placeholderHolder.secondaryText) != context.resolveArtwork(secondaryText) || host.image.drawable == null
        if (changedLook) {
            placeholderHolder.secondaryText = secondaryText
            // The same series goes through refreshImage; a new one goes through imageLoader,
            // called with the view and the cover.
            if (isSameItem) context.refreshImage(host.image, secondaryText) else (imageLoader as (Any?, Any?) -> Any?).invoke(host.image, secondaryText)
        }
        host.setOnClickListener(ClickRouter(this, holder, host, 4))
        host.setOnLongClickListener(LongClickHandler(this, holder, host, 2))
    }

    /**
     * Resetting both texts makes the next bind count as a new item, and the shared-poster name is
     * dropped until the next bind sets one.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is PlaceholderViewHolder) {
            val host = holder.host
            activity.clearImage(host.image)
            holder.primaryText = ""
            holder.secondaryText = ""
            host.image.transitionName = null
        }
    }

    /**
     * Calls loadMore only when the list is shown, loadMore is set, and the last cell is a footer
     * not marked finished.
     */
    fun checkLoadMore() {
        val list = recyclerView ?: return
        val s = differ.currentList.lastOrNull() as SeriesCell? ?: return
        if (list.isShown && loadMore != null && s.series == null && !s.finished) {
            // Pixels left below the viewport. Example: range 5000, offset 3900 and extent 900
            // leave 200; with prefetchRatio 0 the limit is 240dp, so where 240dp exceeds 200 px
            // loadMore runs.
            val distanceToBottom = list.computeVerticalScrollRange() - list.computeVerticalScrollOffset() - list.computeVerticalScrollExtent()
            if (distanceToBottom <= Math.max(dpToPx(activity, 240), list.height * prefetchRatio)) loadMore.invoke()
        }
    }

    fun submitList(next: List<Series>, hasMore: Boolean) {
        // Copies the incoming list so later changes to the caller's list do not reach the cells
        // built here.
        val seriesList = next.toList()
        // Each cell records whether categoryLoader reports the series as saved and, when showRank
        // is on, its 1-based rank; otherwise rank is 0.
        val newItems = seriesList.mapIndexed { index, item ->
            SeriesCell(item, activity.categoryLoader.isSaved(item.id), if (showRank) index + 1 else 0)
        }
        val tail = when {
            loadMore == null -> emptyList()
            // At 300 or more series the footer is always the finished one, whatever hasMore
            // says.
            seriesList.size >= 300 -> listOf(SeriesCell(null, false, 0, 6))
            // A loading footer is added only when hasMore is true.
            hasMore -> listOf(SeriesCell(null))
            else -> emptyList()
        }
        val nextList = newItems + tail
        // An equal list submits nothing and leaves pendingUpdate as it is.
        if (currentItems == nextList) return
        currentItems = nextList
        pendingUpdate = true
        // pendingUpdate is set before the diff starts; RefreshTask is the callback AsyncListDiffer
        // runs once this list is committed.
        differ.submitList(nextList, RefreshTask(this, 0))
    }
}
