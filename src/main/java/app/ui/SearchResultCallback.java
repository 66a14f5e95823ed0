/*
 * Forwards an async recommendation result to MainActivity.onRecommendLoaded, together with the
 * page, refresh flag, list, cache-only flag and cursor captured when the request was made.
 */
package app.ui;

import app.playback.RecommendResult;
import app.playback.RecommendationCursor;
import com.welvaza.nativeapp.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;

/** Lambda replacement for the async search result callback. */
public final class SearchResultCallback
    implements Function1 {
  public final MainActivity activity;
  public final int page;
  public final boolean refresh;
  public final List list;
  public final boolean cacheOnly;
  public final RecommendationCursor request;

  public SearchResultCallback(
      MainActivity activity,
      int page,
      boolean refresh,
      List list,
      boolean cacheOnly,
      RecommendationCursor request) {
    this.activity = activity;
    this.page = page;
    this.refresh = refresh;
    this.list = list;
    this.cacheOnly = cacheOnly;
    this.request = request;
  }

  @Override
  public final Object invoke(Object argument) {
    // The argument must be a RecommendResult; anything else fails the cast with
    // ClassCastException.
    RecommendResult result = (RecommendResult) argument;
    // The last argument is true on every call from this callback.
    MainActivity.onRecommendLoaded(
        activity,
        page,
        refresh,
        list,
        cacheOnly,
        request,
        result,
        true);
    return Unit.INSTANCE;
  }
}
