/*
 * Gives footer and inserted rows of the episode grid the full row width, while every other item
 * takes one cell. With spanCount 3, a footer spans 3 cells and an episode spans 1.
 */
package app.ui;

import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup;

public final class GridSpanLookup extends SpanSizeLookup {

    public final EpisodeListAdapter adapter;

    public final int spanCount;

    public GridSpanLookup(EpisodeListAdapter episodeListAdapter, int spanCount) {
        this.adapter = episodeListAdapter;
        this.spanCount = spanCount;
    }

    @Override // recycler.SpanSizeLookup
    public final int getSpanSize(int position) {
        if (this.adapter.isFooterPosition(position) || this.adapter.isInsertedPosition(position)) {
            return this.spanCount;
        }
        return 1;
    }
}
