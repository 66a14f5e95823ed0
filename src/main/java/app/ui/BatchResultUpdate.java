package app.ui;

import app.playback.Deadline;
import app.playback.RecommendResult;
import app.playback.RecommendationCursor;
import com.welvaza.nativeapp.MainActivity;

import java.util.List;

/**
 * One merged round of BatchLoader, posted to the main thread. It is dropped once the load's
 * deadline was cancelled; otherwise it goes to onRecommendLoaded as a partial (not final) result.
 */
public final class BatchResultUpdate implements Runnable {
    public final MainActivity activity;
    public final Deadline deadline;
    public final RecommendResult result;
    public final int requestId;
    public final boolean loadMore;
    public final List previous;
    public final boolean cacheOnly;
    public final RecommendationCursor request;

    public BatchResultUpdate(MainActivity activity, Deadline deadline, RecommendResult result, int requestId, boolean loadMore, List previous, boolean cacheOnly, RecommendationCursor request) {
        this.activity = activity;
        this.deadline = deadline;
        this.result = result;
        this.requestId = requestId;
        this.loadMore = loadMore;
        this.previous = previous;
        this.cacheOnly = cacheOnly;
        this.request = request;
    }

    @Override
    public final void run() {
        if (deadline != null && deadline.isCancelled()) {
            return;
        }
        MainActivity.onRecommendLoaded(activity, requestId, loadMore, previous, cacheOnly, request, result, false);
    }
}
