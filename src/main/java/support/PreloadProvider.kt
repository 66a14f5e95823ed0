package support

import androidx.recyclerview.widget.RecyclerView
import app.core.MultiStateHolder
import app.ui.CatalogController
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager

/**
 * What Glide's RecyclerView preloader fetches ahead for a page list: the cover url of the catalog
 * cell at an adapter position (MultiStateHolder kind 9 finds it across the ConcatAdapter).
 */
class PreloadProvider(recycler: RecyclerView, page: CatalogController, private val requestManager: RequestManager, kind: Int) :
    ListPreloader.PreloadModelProvider<String> {
    private val lookup = MultiStateHolder(recycler, page, requestManager, kind)

    @Suppress("UNCHECKED_CAST")
    override fun getPreloadItems(position: Int): List<String> = lookup.getMediaItems(position) as List<String>

    override fun getPreloadRequestBuilder(item: String): RequestBuilder<*> = requestManager.load(item)
}
