/*
 * Loads a feed page for a category when invoked and returns whatever the activity's loader
 * returns. For "hot", a refresh always loads more items; otherwise the cached page at page is used
 * if it has items. Every other category calls loadFeed and ignores both page and refresh.
 */
package app.ui;

import app.playback.FeedPage;

import com.welvaza.nativeapp.MainActivity;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class LoadCategoryTask implements Function0 {
    public final String category;
    public final boolean refresh;
    public final MainActivity activity;
    public final int page;

    public LoadCategoryTask(String category, boolean refresh, MainActivity activity, int page) {
        this.category = category;
        this.refresh = refresh;
        this.activity = activity;
        this.page = page;
    }

    @Override // Function0
    public final Object invoke() {
        MainActivity activity = this.activity;
        if (Intrinsics.areEqual(this.category, "hot")) {
            if (this.refresh) {
                return activity.loadMoreItems();
            }
            FeedPage cachedPage = activity.loadCachedPage(this.page);
            // Example: category "hot", refresh false, and page 2 with no cached items falls
            // through to loadMoreItems.
            if (!cachedPage.items.isEmpty()) {
                return cachedPage;
            }
            return activity.loadMoreItems();
        }
        return activity.loadFeed();
    }
}
