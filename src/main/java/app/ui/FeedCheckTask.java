package app.ui;

import app.playback.NewReleaseCursor;
import app.playback.NewReleasePage;
import com.welvaza.nativeapp.MainActivity;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;
import kotlin.Unit;
import kotlin.text.StringsKt;

/** Lambda replacement for SearchBarHelper's feed-check/load tasks. */
public final class FeedCheckTask implements Function0 {
  public final int kind;
  public final Ref.ObjectRef feed;
  public final String key;
  public final SearchBarHelper holder;

  public FeedCheckTask(Ref.ObjectRef feed, String key, SearchBarHelper holder, int kind) {
    this.kind = kind;
    this.feed = feed;
    this.key = key;
    this.holder = holder;
  }

  /**
   * Kind 0 loads the next new-release page and other kinds the ranking board's. Both act only while the feed still matches
   * key, so work for a replaced feed is skipped.
   */
  @Override
  public final Object invoke() {
    switch (kind) {
      case 0 -> {
        Object feed = this.feed.element;
        NewReleaseCursor noCursor = null;
        if (((PagerHost) feed).isPageSelected(key)) {
          MainActivity activity = holder.activity;
          // More is loaded only when nothing is loading, no error is set, and the current page has
          // a next cursor. A missing page counts as having no cursor.
          if (!activity.newReleasesLoading && StringsKt.isBlank(activity.newReleasesError)) {
            NewReleasePage page = (NewReleasePage) activity.newReleasePages.get(activity.currentReleaseKey());
            if ((page != null ? page.nextCursor : noCursor) != null) {
              activity.loadMoreNewReleases(true);
            }
          }
        }
      }
      default -> {
        Object feed = this.feed.element;
        if (((PagerHost) feed).isPageSelected(key)) {
          holder.activity.loadRank(true);
        }
      }
    }
    return Unit.INSTANCE;
  }
}
