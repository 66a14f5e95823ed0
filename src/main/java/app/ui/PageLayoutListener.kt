package app.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A page list laid out again (new rows, another size): the page checks whether it must load more to fill it. */
class PageLayoutListener(private val recycler: RecyclerView, private val page: CatalogController) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        if (page.recyclerView === recycler) page.checkLoadMore()
    }
}
