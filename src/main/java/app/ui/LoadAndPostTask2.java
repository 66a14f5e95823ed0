/*
 * Resolves an episode under a `Deadline` and hands the outcome to the manager's main handler.
 * `EpisodeResolver` gets a shared holder into which it puts the `DownloadState` it opens. On
 * success that state and the resolved `Triple` go to `DispatchTask2` (kind 9), tagged with the
 * request id. On any failure the state, if one was opened, is closed, and `DialogActionTask` (kind
 * 5) is posted for the same request id.
 */
package app.ui;

import android.os.Handler;

import app.playback.Deadline;
import app.playback.DownloadState;
import app.playback.LibraryProgress;
import app.playback.Series;
import app.playback.SeriesDetail;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.jvm.internal.Ref;

public final class LoadAndPostTask2 implements Runnable {
    public final EpisodePlayerManager owner;
    public final SeriesDetail request;
    public final Series target;
    public final int pageIndex;
    public final int requestId;
    public final LibraryProgress element;
    public final Pair options;

    public final Deadline loader;

    public LoadAndPostTask2(Deadline deadline, EpisodePlayerManager episodePlayerManager, SeriesDetail seriesDetail, Series series, LibraryProgress libraryProgress, Pair options, int pageIndex, int requestId) {
        this.loader = deadline;
        this.owner = episodePlayerManager;
        this.request = seriesDetail;
        this.target = series;
        this.element = libraryProgress;
        this.options = options;
        this.pageIndex = pageIndex;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        Deadline loader = this.loader;
        EpisodePlayerManager owner = this.owner;
        Handler handler = owner.mainHandler;
        SeriesDetail request = this.request;
        Series target = this.target;
        LibraryProgress element = this.element;
        Pair options = this.options;
        int pageIndex = this.pageIndex;
        int requestId = this.requestId;
        // Created here rather than inside the resolver, so the catch block can still reach and
        // close a state opened before a failure.
        final Ref.ObjectRef dialogHolder = new Ref.ObjectRef();
        try {
            Triple episodeEntry = (Triple) loader.runWithDeadline(new EpisodeResolver(request, owner, target, element, options, pageIndex, dialogHolder));
            Object playbackSession = dialogHolder.element;
            // A success that left no state counts as a failure. The `IllegalStateException` falls
            // into the catch below, which posts the failure task.
            if (playbackSession == null) {
                throw new IllegalStateException("Required value was null.");
            }
            DownloadState downloadState = (DownloadState) playbackSession;
            handler.post(new DispatchTask2(owner, requestId, loader, downloadState, episodeEntry, 9));
        } catch (Exception ignored) {
            DownloadState downloadState2 = (DownloadState) dialogHolder.element;
            if (downloadState2 != null) {
                // Closed here because no `DispatchTask2` will take ownership of it on this path.
                downloadState2.close();
            }
            DialogActionTask closeTask = new DialogActionTask(owner, requestId, loader, 5);
            handler.post(closeTask);
        }
    }
}
