/*
 * Receives a loaded CatalogPage for one tab and page and applies it to MainActivity. First-page
 * results are first written to LibraryRepository: the home cache for tab 0 when the page came from
 * the network with no genre, and the ranking cache for tab 2 when it is not an AI category. Then
 * one of three UI paths runs. A home result for the activity's current feedMode refreshes the
 * HomeFeedView in place and keeps its focus. A ranking that replaces one already shown only
 * updates the footer. Everything else stores the page in the activity's state and rebuilds the
 * container through updateList.
 */
package app.ui;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;

import app.playback.Board;
import app.playback.CatalogPage;
import app.playback.ComicRanking;
import app.playback.Genre;
import app.playback.ItemType;
import app.playback.Series;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ListUpdateCallback implements Function1 {
    public final MainActivity activity;
    /**
     * Compared with mainActivity.feedMode: a tab 0 result for another feed skips the in-place home
     * refresh and falls through to the container rebuild.
     */
    public final String feedKey;
    public final ItemType itemType;
    public final boolean aiCategory;
    public final int tab;
    /**
     * True when the page came from the cache; such a page is never written back to the home cache,
     * and after a home refresh it may trigger a network reload.
     */
    public final boolean fromCache;
    public final int page;
    public final Genre genre;
    public final LinearLayout container;
    /**
     * Together with the next field, forces updateList to keep list or card focus even when no such
     * view was found focused before the rebuild.
     */
    public final boolean keepListFocus;
    public final boolean keepCardFocus;
    public final Board board;

    public ListUpdateCallback(int tab, boolean fromCache, int page, Genre genre, MainActivity mainActivity, ItemType itemType, boolean aiCategory, Board board, String feedKey, LinearLayout container, boolean keepListFocus, boolean keepCardFocus) {
        this.tab = tab;
        this.fromCache = fromCache;
        this.page = page;
        this.genre = genre;
        this.activity = mainActivity;
        this.itemType = itemType;
        this.aiCategory = aiCategory;
        this.board = board;
        this.feedKey = feedKey;
        this.container = container;
        this.keepListFocus = keepListFocus;
        this.keepCardFocus = keepCardFocus;
    }

    @Override
    public final Object invoke(Object result) {
        CatalogPage catalogPage = (CatalogPage) result;
        // Fails at once on a null result, before any cache or UI state is touched.
        Intrinsics.checkNotNullParameter(catalogPage, "result");
        ComicRanking comicRanking = catalogPage.ranking;
        boolean hasMore = catalogPage.hasMore;
        List list = catalogPage.items;
        int tab = this.tab;
        MainActivity mainActivity = this.activity;
        String feedKey = this.feedKey;
        // Home cache rule: tab 0, first page, fetched rather than cached, and no genre filter;
        // filtered or later pages are never cached.
        if (tab == 0 && !this.fromCache && this.page == 1 && this.genre == null) {
            LibraryRepository library = mainActivity.library;
            if (library != null) {
                ItemType itemType = this.itemType;
                Intrinsics.checkNotNullParameter(itemType, "type");
                Intrinsics.checkNotNullParameter(list, "items");
                // Loads the repository's stored state before the in-memory caches and their
                // timestamps are overwritten.
                library.ensureLoaded();
                // An empty result leaves any earlier cached home page in place.
                if (!list.isEmpty()) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // Cache only the first 30 items, with descriptions cut to 1500 characters
                    Iterable<Series> firstItems = CollectionsKt.take(list, 30);
                    // Capacity comes from the taken list's size, e.g. 45 items give 30, so the
                    // list never has to grow.
                    ArrayList trimmed = new ArrayList(CollectionsKt.collectionSizeOrDefault(firstItems, 10));
                    for (Series series : firstItems) {
                        // StringsKt.take leaves a description shorter than 1500 characters
                        // unchanged and keeps only the first 1500 of a 2000-character one.
                        trimmed.add(Series.copy(series, null, null, StringsKt.take(series.description, 1500), null, null, null, 119));
                    }
                    // Home entries are stored without a ranking, unlike the rank cache below.
                    library.homeCache.put(itemType, new CatalogPage(trimmed, hasMore, (ComicRanking) null));
                    // One timestamp is shared by the in-memory time map and the queued persistent
                    // entry, so both report the same cache age.
                    Long cachedAt = Long.valueOf(currentTimeMillis);
                    library.homeCacheTimes.put(itemType, cachedAt);
                    // Queues a one-entry map keyed "home-" plus the item type's key for writing.
                    library.writeQueue.enqueue(MapsKt.mapOf(new Pair("home-".concat(itemType.key), new DeferredResult(trimmed, hasMore, currentTimeMillis, 0))));
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("library");
                throw null;
            }
        }
        // Rank cache rule: tab 2, first page, not an AI category; unlike the home cache, cached
        // pages are written back too.
        if (tab == 2 && this.page == 1 && !this.aiCategory) {
            LibraryRepository library = mainActivity.library;
            if (library != null) {
                boolean rankHasMore = catalogPage.hasMore;
                Board board = this.board;
                Intrinsics.checkNotNullParameter(board, "board");
                Intrinsics.checkNotNullParameter(list, "items");
                library.ensureLoaded();
                if (!list.isEmpty()) {
                    long currentTimeMillis2 = System.currentTimeMillis();
                    Iterable<Series> firstItems = CollectionsKt.take(list, 30);
                    ArrayList trimmed = new ArrayList(CollectionsKt.collectionSizeOrDefault(firstItems, 10));
                    for (Series series2 : firstItems) {
                        trimmed.add(Series.copy(series2, null, null, StringsKt.take(series2.description, 1500), null, null, null, 119));
                    }
                    // The ranking travels with the items here, so a cached board can restore its
                    // update text.
                    library.rankCache.put(board, new CatalogPage(trimmed, rankHasMore, comicRanking));
                    Long cachedAt = Long.valueOf(currentTimeMillis2);
                    library.rankCacheTimes.put(board, cachedAt);
                    // Persisted under "rank-" plus the board key, alongside the same trimmed
                    // items, flag, time and ranking.
                    library.writeQueue.enqueue(MapsKt.mapOf(new Pair("rank-".concat(board.key), new LazyRecentLoader(trimmed, rankHasMore, currentTimeMillis2, comicRanking))));
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("library");
                throw null;
            }
        }
        // In-place home refresh, taken only when the result belongs to the feed still selected in
        // the activity.
        if (tab == 0 && this.page == 1 && this.genre == null && Intrinsics.areEqual(feedKey, mainActivity.feedMode)) {
            HomeFeedView homeFeedView = mainActivity.currentPlayer;
            if (homeFeedView != null) {
                TextView refresh = homeFeedView.getRefresh();
                if (refresh != null) {
                    refresh.setText("换一批");
                }
            }
            HomeFeedView homeFeedView2 = mainActivity.currentPlayer;
            Position focusSnapshot = null;
            if (homeFeedView2 != null) {
                // The focus snapshot must be taken before setItems replaces the rows, or the
                // previous focus would be lost.
                focusSnapshot = homeFeedView2.captureState();
            }
            mainActivity.results = list;
            mainActivity.hasMore = hasMore;
            mainActivity.catalogAdapter2 = comicRanking;
            mainActivity.pageIndex = 1;
            // These two values are reset together with the page state only on this home path; the
            // rebuild path below leaves them unchanged.
            mainActivity.retryCount3 = 1;
            mainActivity.hasContent = false;
            HomeFeedView homeFeedView3 = mainActivity.currentPlayer;
            if (homeFeedView3 != null) {
                homeFeedView3.setItems(mainActivity.buildItemList(), false);
                // With a snapshot, the category and current item are restored from it; without
                // one, the newly current entry starts playing instead.
                if (focusSnapshot != null) {
                    // Restore the previously focused entry after the refresh
                    boolean hasFocus = homeFeedView3.hasFocus();
                    String focusKey = focusSnapshot.focus;
                    homeFeedView3.resolveCategory(focusKey, focusSnapshot);
                    homeFeedView3.bindCurrentItem();
                    // Focus is requested again only if the feed view still holds focus after
                    // setItems, so a refresh never pulls focus from elsewhere.
                    if (hasFocus) {
                        homeFeedView3.findFocusTarget(focusKey).requestFocus();
                    }
                } else {
                    SeriesEntry entry = homeFeedView3.currentItem();
                    if (entry != null) {
                        homeFeedView3.playHandler.play(entry.series, entry.label);
                    }
                }
            }
            // A cached home page is shown first; if the repository reports it stale, a reload of
            // the same feed is started.
            if (this.fromCache) {
                LibraryRepository library = mainActivity.library;
                if (library != null) {
                    if (library.shouldRefresh()) {
                        MainActivity.refreshHotList(mainActivity, feedKey, null, 2);
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("library");
                    throw null;
                }
            }
            // Returns early so the container below is not rebuilt for the home feed.
            return Unit.INSTANCE;
        }
        LinearLayout linearLayout = this.container;
        // A ranking is already on screen, so the new page is not applied here: it goes into a
        // footer click handler together with the container.
        if (tab == 2 && this.page == 1 && !this.aiCategory && mainActivity.hasPreviousRanking) {
            // A ranking is already shown: only announce the update
            View view = mainActivity.footerView;
            TextView footerText = null;
            if (view instanceof TextView) {
                footerText = (TextView) view;
            }
            if (footerText != null) {
                footerText.setText("榜单已更新 · 按确认查看");
            }
            View view2 = mainActivity.footerView;
            if (view2 != null) {
                view2.setOnClickListener(new ClickRouter(mainActivity, (Object) catalogPage, (Object) linearLayout, 1));
            }
        } else {
            // From here on the page becomes the activity's current result set, starting again at
            // page 1.
            mainActivity.results = list;
            mainActivity.hasMore = hasMore;
            mainActivity.catalogAdapter2 = comicRanking;
            mainActivity.pageIndex = 1;
            // Ranking covers are handed to the image loader before the list is built; an unset
            // loader throws instead of skipping.
            if (tab == 2) {
                ImageLoader artworkLoader = mainActivity.artworkLoader;
                if (artworkLoader != null) {
                    ArrayList covers = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                    for (Object item : list) {
                        covers.add(((Series) item).cover);
                    }
                    ImageLoader.preload(artworkLoader, covers);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("artwork");
                    throw null;
                }
            }
            // An empty search tab result cancels preloading and reschedules the clear action 300
            // ms later; removing it first keeps at most one pending.
            if (tab == 1 && list.isEmpty()) {
                mainActivity.cancelPreload();
                Handler mainHandler = mainActivity.mainHandler;
                DelayedAction clearRunnable = mainActivity.clearRunnable;
                mainHandler.removeCallbacks(clearRunnable);
                mainHandler.postDelayed(clearRunnable, 300);
            }
            // Focus is checked before removeAllViews, because removing the views would drop it;
            // the results tell updateList where to put focus back.
            ArrayList focusList = mainActivity.focusList;
            boolean listHasFocus = false;
            if (!focusList.isEmpty()) {
                int size = focusList.size();
                for (int index = 0; index < size; index++) {
                    if (((View) focusList.get(index)).hasFocus()) {
                        listHasFocus = true;
                        break;
                    }
                }
            }
            Collection cards = mainActivity.cardCache.values();
            boolean cardHasFocus = false;
            if (!cards.isEmpty()) {
                Iterator iterator = cards.iterator();
                while (iterator.hasNext()) {
                    if (((View) iterator.next()).hasFocus()) {
                        cardHasFocus = true;
                        break;
                    }
                }
            }
            // Ranking source label: AI categories get a fixed label; otherwise the ranking's
            // updatedText is used unless it is null or blank, and the fallback text is built from
            // the backdrop label.
            if (tab == 2) {
                TextView textView = mainActivity.qualityView;
                if (textView != null) {
                    String source;
                    if (this.aiCategory) {
                        source = "来源：红果AI剧分类";
                    } else {
                        ComicRanking ranking = mainActivity.catalogAdapter2;
                        if (ranking != null) {
                            source = ranking.updatedText;
                            if (source == null || StringsKt.isBlank(source)) {
                                source = "来源：红果" + mainActivity.backdropState.label + "热播榜";
                            }
                            if (source == null) {
                                source = "来源：红果" + mainActivity.backdropState.label + "热播榜";
                            }
                        } else {
                            source = "来源：红果" + mainActivity.backdropState.label + "热播榜";
                        }
                    }
                    textView.setText(source);
                }
            }
            linearLayout.removeAllViews();
            // A detected focus or a forced keep flag both ask updateList to restore focus to the
            // list or the cards.
            MainActivity.updateList(mainActivity, linearLayout, listHasFocus || this.keepListFocus, cardHasFocus || this.keepCardFocus, false, 24);
            if (tab == 1) {
                mainActivity.cancelPendingLoad();
            }
            // When a back reason is pending on the ranking tab, a delayed action is posted 80 ms
            // later on the catalog list, after the new rows are laid out.
            if (tab == 2 && mainActivity.backReason != null) {
                View view3 = mainActivity.catalogList;
                if (view3 != null) {
                    view3.postDelayed(new DelayedAction(mainActivity, 17), 80);
                }
            }
            // autoPlay is one-shot: it is cleared first, then an empty result sends focus to the
            // search box and a non-empty one posts an action on the catalog list.
            if (tab == 1 && mainActivity.autoPlay) {
                mainActivity.autoPlay = false;
                if (list.isEmpty()) {
                    View searchInput = mainActivity.searchInput;
                    if (searchInput != null) {
                        searchInput.requestFocus();
                    }
                } else {
                    View catalogList = mainActivity.catalogList;
                    if (catalogList != null) {
                        catalogList.post(new DelayedAction(mainActivity, 18));
                    }
                }
            }
        }
        return Unit.INSTANCE;
    }
}
