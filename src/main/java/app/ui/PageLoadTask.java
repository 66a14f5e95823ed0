/*
 * Loads one page for a series under a `Deadline` and posts the result to the manager's main
 * handler. `PlayerLoadTask` puts any `DownloadState` it opens into a shared holder. Success posts
 * `ResultPostAction` (kind 9) with the `PreloadEntry`. Failure closes that state, and posts
 * `CacheEvictTask` only when the deadline was not cancelled.
 */
package app.ui;

import android.os.Handler;

import app.core.ResultPostAction;
import app.playback.Deadline;
import app.playback.DownloadState;
import app.playback.Series;
import kotlin.jvm.internal.Ref;

public final class PageLoadTask implements Runnable {

    public final EpisodePlayerManager owner;
    public final String key;
    public final Series target;
    public final int page;
    public final int limit;

    public final Deadline loader;

    public PageLoadTask(Deadline loader, EpisodePlayerManager episodePlayerManager, String key, Series series, int page, int limit) {
        this.loader = loader;
        this.owner = episodePlayerManager;
        this.key = key;
        this.target = series;
        this.page = page;
        this.limit = limit;
    }

    @Override
    public final void run() {
        Deadline loader = this.loader;
        EpisodePlayerManager owner = this.owner;
        Handler handler = owner.mainHandler;
        String key = this.key;
        Series series = this.target;
        int page = this.page;
        int limit = this.limit;
        // Created here so the catch block can close a state the load opened before failing.
        final Ref.ObjectRef holder = new Ref.ObjectRef();
        try {
            PreloadEntry source = (PreloadEntry) loader.runWithDeadline(new PlayerLoadTask(key, owner, series, page, holder, limit));
            handler.post(new ResultPostAction(owner, series, source, 9));
        } catch (Exception ignored) {
            DownloadState downloadState = (DownloadState) holder.element;
            if (downloadState != null) {
                downloadState.close();
            }
            // A cancelled load posts nothing, so a superseded request cannot evict anything.
            if (!loader.isCancelled()) {
                handler.post(new CacheEvictTask(owner, series, 1));
            }
        }
    }
}
