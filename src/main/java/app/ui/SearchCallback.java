/*
 * Takes one page of search results and merges it into the activity's results only if the request
 * is still current. The request id must match, the TV layout must be active on the catalog
 * screen's search tab, and the library item type and search text must still match those used for
 * the request. Merged results keep the first copy of each series id, are capped at 300, and then
 * the tab content is refreshed. It always returns Unit.
 */
package app.ui;

import app.playback.CatalogPage;
import app.playback.ItemType;
import app.playback.Series;
import com.welvaza.nativeapp.MainActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/** Merges a page of search results into the catalog search screen while the request is still current. */
public final class SearchCallback implements Function1 {

    public final MainActivity activity;
    public final int requestId;
    public final ItemType query;
    public final String keyword;
    public final int page;

    public SearchCallback(MainActivity activity, int requestId, ItemType query, String keyword, int page) {
        this.activity = activity;
        this.requestId = requestId;
        this.query = query;
        this.keyword = keyword;
        this.page = page;
    }

    @Override
    public final Object invoke(Object result) {
        CatalogPage catalogPage = (CatalogPage) result;
        Intrinsics.checkNotNullParameter(catalogPage, "result");
        Collection<Series> items = catalogPage.items;
        MainActivity activity = this.activity;
        // A newer search changes activity.requestId, so a late page from an earlier request is
        // dropped here.
        if (ActivityChecks.isTvLayoutActive(activity) && requestId == activity.requestId && Intrinsics.areEqual(activity.currentScreen, "catalog") && Intrinsics.areEqual(activity.currentTab2, "search")) {
            LibraryRepository library = activity.library;
            if (library == null) {
                Intrinsics.throwUninitializedPropertyAccessException("library");
                library = null;
            }
            // Guards against the item type or search text having changed since the request went
            // out.
            if (library.getItemType() == query && Intrinsics.areEqual(activity.searchText, keyword)) {
                activity.isFullscreen = false;
                activity.pageOffset = page;
                List<Series> mergedResults = CollectionsKt.plus(activity.results, items);
                HashSet<String> seenIds = new HashSet<>();
                ArrayList<Series> uniqueResults = new ArrayList<>();
                for (Series series : mergedResults) {
                    // HashSet.add returns false for an id already seen, so earlier results win
                    // over duplicates from the new page.
                    if (seenIds.add(series.id)) {
                        uniqueResults.add(series);
                    }
                }
                // For example 290 stored results plus 20 new ones with 5 duplicates give 305
                // unique, trimmed to 300.
                activity.results = CollectionsKt.take(uniqueResults, 300);
                // Further loading stops when the page reports no more, arrives empty, or the list
                // has reached the 300 cap.
                activity.hasMore = catalogPage.hasMore && !items.isEmpty() && activity.results.size() < 300;
                activity.updateTabContent();
                activity.cancelPendingLoad();
            }
        }
        return Unit.INSTANCE;
    }
}
