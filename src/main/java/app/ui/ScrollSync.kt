package app.ui

import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestManager
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader

/**
 * The page list's scroll listeners: kind 0 reports the list's position to its listener, kind 1 lets
 * the page load more near the end, and the preloader kind fetches covers ahead (Glide's
 * RecyclerViewPreloader).
 */
class ScrollSync private constructor(
    private val kind: Int,
    private val target: Any?,
    private val preloader: RecyclerViewPreloader<String>?,
) : RecyclerView.OnScrollListener() {

    constructor(kind: Int, target: Any?) : this(kind, target, null)

    constructor(
        requestManager: RequestManager,
        provider: ListPreloader.PreloadModelProvider<String>,
        sizeProvider: ListPreloader.PreloadSizeProvider<String>,
        maxPreload: Int,
    ) : this(-1, null, RecyclerViewPreloader(requestManager, provider, sizeProvider, maxPreload))

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when (kind) {
            -1 -> preloader?.onScrolled(recyclerView, dx, dy)
            0 -> {
                val view = target as EpisodeListView
                view.getOnPositionChanged()?.invoke(view.getPosition())
            }
            else -> (target as CatalogController).checkLoadMore()
        }
    }
}
