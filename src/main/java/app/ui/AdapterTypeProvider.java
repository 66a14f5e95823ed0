/*
 * Tells a grid how many spans each item takes by finding which child adapter of the owner's
 * combined adapter holds the position. Items of a CatalogController with view type 0 take 1 span,
 * and every other item takes 3.
 */
package app.ui;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Iterator;
import kotlin.jvm.internal.Intrinsics;

public final class AdapterTypeProvider extends GridLayoutManager.SpanSizeLookup {
    public final EpisodeListView owner;

    public AdapterTypeProvider(EpisodeListView episodeListView) {
        this.owner = episodeListView;
    }

    @Override
    public final int getSpanSize(int position) {
        Iterable adapters = this.owner.adapter.getAdapters();
        Intrinsics.checkNotNullExpressionValue(adapters, "getAdapters(...)");
        Iterator it = adapters.iterator();
        while (it.hasNext()) {
            RecyclerView.Adapter adapter = (RecyclerView.Adapter) it.next();
            // Positions are local to each child adapter, so earlier adapters' counts are
            // subtracted first: with counts 2 and 5, position 4 becomes local position 2 in the
            // second adapter.
            if (position < adapter.getItemCount()) {
                if (adapter instanceof CatalogController) {
                    if (((CatalogController) adapter).getItemViewType(position) == 0) {
                        return 1;
                    }
                }
                return 3;
            }
            position -= adapter.getItemCount();
        }
        // A position past the last adapter falls back to 3 spans.
        return 3;
    }
}
