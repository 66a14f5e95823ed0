/*
 * Loads one page of a category off the main thread and hands the result back to the activity's
 * main handler. Deadline.runWithDeadline runs a LoadCategoryTask built from the episode id,
 * autoPlay flag and start position. A FeedRefreshTask then receives the returned FeedPage with the
 * source index and page size. Any exception from the load posts ActivityTask kind 3 instead, so
 * the main thread hears back either way.
 */
package app.ui;

import app.playback.FeedPage;
import app.playback.Deadline;
import com.welvaza.nativeapp.MainActivity;

public final class LoadDataTask implements Runnable {
    public final MainActivity activity;
    public final boolean autoPlay;
    public final String episodeId;
    public final Deadline repository;
    public final int sourceIndex;
    public final int startPosition;
    public final int pageSize;

    public LoadDataTask(Deadline deadline, MainActivity mainActivity, String episodeId, boolean autoPlay, int startPosition, int sourceIndex, int pageSize) {
        this.repository = deadline;
        this.activity = mainActivity;
        this.episodeId = episodeId;
        this.autoPlay = autoPlay;
        this.startPosition = startPosition;
        this.sourceIndex = sourceIndex;
        this.pageSize = pageSize;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Deadline deadline = this.repository;
        MainActivity mainActivity = this.activity;
        String episodeId = this.episodeId;
        boolean autoPlay = this.autoPlay;
        int startPosition = this.startPosition;
        int sourceIndex = this.sourceIndex;
        int pageSize = this.pageSize;
        try {
            // The load finishes inside run before the post, so FeedRefreshTask receives a finished
            // FeedPage and never a pending one.
            mainActivity.mainHandler.post(new FeedRefreshTask(mainActivity, sourceIndex, deadline, episodeId, (FeedPage) deadline.runWithDeadline(new LoadCategoryTask(episodeId, autoPlay, mainActivity, startPosition)), startPosition, pageSize));
        } catch (Exception e) {
            // Exceptions from the load or the cast end up here. Errors that are not Exceptions
            // still propagate out of run.
            mainActivity.mainHandler.post(new ActivityTask(mainActivity, 3));
        }
    }
}
