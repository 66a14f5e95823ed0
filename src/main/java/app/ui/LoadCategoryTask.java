package app.ui;

import app.playback.FeedPage;

import com.welvaza.nativeapp.MainActivity;

/**
 * Supplies one feed page. Only the "hot" category looks at the page cache.
 */
public final class LoadCategoryTask implements h1.a_2 {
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

    @Override // h1.a_2
    public final Object b() {
        MainActivity activity = this.activity;
        // A refresh skips the cache. An empty cached page also falls through to loadMoreItems.
        // Every other category always calls loadFeed.
        if (i1.f_2.a(this.category, "hot")) {
            if (this.refresh) {
                return activity.loadMoreItems();
            }
            FeedPage cachedPage = activity.loadCachedPage(this.page);
            if (!cachedPage.items.isEmpty()) {
                return cachedPage;
            }
            return activity.loadMoreItems();
        }
        return activity.loadFeed();
    }
}
