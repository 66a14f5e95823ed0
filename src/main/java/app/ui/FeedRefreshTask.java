package app.ui;

import app.playback.Deadline;
import app.playback.FeedPage;
import com.welvaza.nativeapp.MainActivity;

/**
 * On the main thread, hands one loaded home feed page (LoadDataTask) to the activity, unless a newer
 * request replaced this one or the activity is gone.
 */
public final class FeedRefreshTask implements Runnable {
    public final MainActivity activity;
    public final int sourceIndex;
    public final Deadline request;
    public final String category;
    public final FeedPage page;
    public final int pageNumber;
    public final int pageSize;

    public FeedRefreshTask(MainActivity activity, int sourceIndex, Deadline request, String category, FeedPage page, int pageNumber, int pageSize) {
        this.activity = activity;
        this.sourceIndex = sourceIndex;
        this.request = request;
        this.category = category;
        this.page = page;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }

    @Override
    public final void run() {
        if (activity.destroyed || activity.feedRequest != request) {
            return;
        }
        activity.feedRequest = null;
        activity.applyFeedPage(category, page, pageNumber);
    }
}
