/*
 * Handles replies to an async phone search. Mode 0 takes the first results page, mode 1 a search
 * error, and any other mode a load-more error. Each mode acts only when the tablet-portrait check
 * passes and requestId still equals searchGeneration, which drops replies from superseded
 * searches. UI changes also need the search tab to be active with the same query.
 */
package app.ui;

import android.util.Log;

import app.playback.CatalogPage;
import app.playback.OfflineCacheException;
import com.welvaza.nativeapp.MainActivity;

import java.util.Objects;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

/** Lambda replacement for anonymous async search callbacks. */
public final class PhoneSearchCallback
    implements Function1 {
  public final int mode;
  public final MainActivity activity;
  public final int requestId;
  public final String query;

  public PhoneSearchCallback(int requestId, int mode, MainActivity activity, String query) {
    this.mode = mode;
    this.activity = activity;
    this.requestId = requestId;
    this.query = query;
  }

  @Override
  public final Object invoke(Object argument) {
    String empty = "";
    Unit done = Unit.INSTANCE;
    switch (mode) {
      case 0 -> {
        CatalogPage page = (CatalogPage) argument;
        // A newer search raises searchGeneration, so an older reply fails this check and leaves
        // loading state and results untouched.
        if (DialogHelper.isTabletPortrait(activity) && requestId == activity.searchGeneration) {
          activity.searchLoading = false;
          if (Objects.equals(activity.activeTab, "search") && Objects.equals(activity.searchQuery, query)) {
            // The first page replaces the results, records whether more exist and resets the page
            // counter to 1 before re-rendering and focusing.
            activity.searchResults = page.items;
            activity.searchHasMore = page.hasMore;
            activity.displayedSource = "search";
            activity.searchPage = 1;
            activity.renderSearchPanel();
            activity.focusSearchResults();
          }
        }
      }
      case 1 -> {
        Throwable problem = (Throwable) argument;
        if (DialogHelper.isTabletPortrait(activity) && requestId == activity.searchGeneration) {
          activity.searchLoading = false;
          if (Objects.equals(activity.activeTab, "search") && Objects.equals(activity.searchQuery, query)) {
            String message = problem.getMessage();
            // The message is cut to its first 120 characters. A null message becomes empty,
            // leaving only the prefix.
            activity.searchStatusMessage = "\u641c\u7d22\u5931\u8d25\uff1a"
                .concat(StringsKt.take(message != null ? message : empty, 120));
            activity.renderSearchPanel();
          }
          // The warning is logged for any current-generation failure, even after the tab or query
          // changed.
          Log.w("HongguoTV", "Phone search failed: " + problem.getMessage());
        }
      }
      default -> {
        Throwable problem = (Throwable) argument;
        // loadingMore is cleared before any check, so even a stale failure does not block later
        // load-more requests.
        activity.loadingMore = false;
        if (DialogHelper.isTabletPortrait(activity) && requestId == activity.searchGeneration
            && Objects.equals(activity.activeTab, "search") && Objects.equals(activity.searchQuery, query)) {
          // An offline-cache failure restarts the search for the same query instead of showing a
          // message.
          if (problem instanceof OfflineCacheException) {
            activity.restartSearch(query);
            return done;
          }
          String message = problem.getMessage();
          activity.searchStatusMessage = "\u66f4\u591a\u641c\u7d22\u7ed3\u679c\u52a0\u8f7d\u5931\u8d25\uff1a"
              .concat(StringsKt.take(message != null ? message : empty, 120));
          activity.renderSearchPanel();
        }
        Log.w("HongguoTV", "Phone loadMore failed: " + problem.getMessage());
      }
    }
    return done;
  }
}
