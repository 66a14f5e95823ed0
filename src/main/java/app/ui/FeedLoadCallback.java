/*
 * Hands one catalog page, loaded for a recorded tab, AI mode, feed flag and feed mode, to
 * MainActivity's shared catalog state. Each new series is appended to activity.results by id, the
 * board ranks are merged into catalogAdapter2, and the same series are inserted into the grid
 * adapter, whose load state then follows hasMore and pageIndex.
 */
package app.ui;

import com.welvaza.nativeapp.MainActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import app.playback.CatalogPage;
import app.playback.ComicRanking;
import app.playback.Series;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * The next catalog page arrived (ActivityTask 14): appended to the results when the catalog still
 * shows the tab, mode and feed it was asked for; a page for another state is dropped.
 */
public final class FeedLoadCallback implements Function1 {
    public final MainActivity activity;
    public final int page;
    public final int tab;
    public final boolean aiMode;
    public final boolean feedLoading;
    public final String feedMode;

    public FeedLoadCallback(MainActivity activity, int page, int tab, boolean aiMode, boolean feedLoading, String feedMode) {
        this.activity = activity;
        this.page = page;
        this.tab = tab;
        this.aiMode = aiMode;
        this.feedLoading = feedLoading;
        this.feedMode = feedMode;
    }

    @Override
    public Object invoke(Object result) {
        MainActivity activity = this.activity;
        // Cleared before the state check, so a page that is dropped still resets it.
        activity.isFullscreen = false;
        // The tab must match. aiMode counts only on tab 2, and feedLoading and feedMode only on
        // tab 0.
        if (activity.currentTab3 != this.tab || (this.tab == 2 && activity.aiMode != this.aiMode)
                || this.tab == 0 && (activity.feedLoading != this.feedLoading || !Intrinsics.areEqual(activity.feedMode, this.feedMode))) {
            return Unit.INSTANCE;
        }
        CatalogPage catalog = (CatalogPage) result;
        activity.pageIndex = this.page;
        activity.hasMore = catalog.hasMore;
        // Seeded with the ids already shown, so add returns false for those and for any repeat
        // within the page. For example, shown {a,b} and a page of [b,c,c] gives added [c].
        HashSet seen = new HashSet();
        for (Object existing : activity.results) {
            seen.add(((Series) existing).id);
        }
        ArrayList added = new ArrayList();
        for (Object item : catalog.items) {
            if (seen.add(((Series) item).id)) {
                added.add(item);
            }
        }
        activity.results = CollectionsKt.plus(activity.results, added);
        // A board's next page adds its ranks to the ones shown.
        ComicRanking shown = activity.catalogAdapter2;
        if (catalog.ranking != null && shown != null) {
            LinkedHashMap positions = new LinkedHashMap(shown.positions);
            // The new page's ranks replace equal keys, and its totalPages and updatedText win.
            // Nothing is merged while no ranking is shown.
            positions.putAll(catalog.ranking.positions);
            activity.catalogAdapter2 = new ComicRanking(positions, catalog.ranking.totalPages, catalog.ranking.updatedText);
        }
        EpisodeListAdapter adapter = activity.catalogAdapter;
        if (adapter != null) {
            List episodes = adapter.episodes;
            // The size is read before addAll, so the inserted range starts at the old end.
            int size = episodes.size();
            episodes.addAll(added);
            if (!added.isEmpty()) {
                adapter.notifyItemRangeInserted(size, added.size());
            }
            // 2 when there are no more pages or pageIndex has reached pageSize, otherwise 0.
            adapter.setLoadState((!activity.hasMore || activity.pageIndex >= activity.pageSize) ? 2 : 0);
            activity.checkLoadMore();
        }
        return Unit.INSTANCE;
    }
}
