/*
 * Runnable that updates EpisodePlayerManager state, with the mode fixed at construction. Mode 0
 * handles a failed next-episode preload by clearing preloadFuture, preloadHandle and
 * preloadingSeries and logging it. Any other mode starts loading the current episode on the
 * manager's executor.
 */
package app.ui;

import android.util.Log;

import app.playback.Deadline;
import app.playback.LibraryProgress;
import app.playback.Series;
import app.playback.SeriesDetail;
import kotlin.Pair;

public final class PreloadRunnable implements Runnable {

    public final int mode;

    public final EpisodePlayerManager manager;

    public PreloadRunnable(EpisodePlayerManager episodePlayerManager, int i2) {
        this.mode = i2;
        this.manager = episodePlayerManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                EpisodePlayerManager episodePlayerManager = this.manager;
                episodePlayerManager.preloadFuture = null;
                episodePlayerManager.preloadHandle = null;
                episodePlayerManager.preloadingSeries = null;
                Log.i("HongguoTV", "Home next-episode preload failed");
                return;
            default:
                EpisodePlayerManager episodePlayerManager2 = this.manager;
                // pendingLoad is cleared before the checks, so it is empty whether or not a load
                // starts.
                episodePlayerManager2.pendingLoad = null;
                Series series = episodePlayerManager2.currentEpisode;
                // A load starts only with a current episode while the manager is not released, is
                // active and is not suspended.
                if (series != null && !episodePlayerManager2.released && episodePlayerManager2.active && !episodePlayerManager2.suspended) {
                    // The generation is read once here and passed to LoadAndPostTask2 along with a
                    // new 30000 ms Deadline, which is also stored as loadHandle; the submitted
                    // task's Future goes to loadFuture.
                    int i2 = episodePlayerManager2.generation;
                    Deadline deadline = new Deadline(30000L);
                    episodePlayerManager2.loadHandle = deadline;
                    SeriesDetail seriesDetail = episodePlayerManager2.currentPlaylist;
                    LibraryProgress libraryProgress = (LibraryProgress) episodePlayerManager2.positionStore.get(series.id);
                    Pair lastSaved = episodePlayerManager2.lastSavedProgress;
                    episodePlayerManager2.loadFuture = episodePlayerManager2.executor.submit(new LoadAndPostTask2(deadline, episodePlayerManager2, seriesDetail, series, libraryProgress, lastSaved, ((Number) episodePlayerManager2.bufferFactory.get()).intValue(), i2));
                }
                return;
        }
    }
}
