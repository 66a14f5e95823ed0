/*
 * Handles one fetch result in a favorites sync run and schedules the next step. It ignores the
 * result if the monitor's generation has moved on. On success it records the episode count and the
 * last newer episode in the store. It then advances the shared pending counter and posts a
 * SyncTask 1500 ms later, carrying the same generation, counters, list and deadline.
 */
package app.ui;

import app.playback.Deadline;
import app.playback.Series;
import app.playback.SeriesDetail;
import kotlin.jvm.internal.Ref;
import kotlin.Result;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

/** Handles one favorite detail fetch result and schedules the next sync step. */
public final class RetryTask implements Runnable {

    public final int mode;
    public final FavoriteMonitor owner;
    public final Object result;
    public final Ref.IntRef pending;
    public final Series item;
    public final long position;
    public final Ref.IntRef attempts;
    public final Ref.IntRef retries;
    public final ArrayList list;
    public final Deadline info;

    public RetryTask(int i, FavoriteMonitor owner, Object obj, Ref.IntRef consumer, Series series, long j, Ref.IntRef pendingImports, Ref.IntRef failedImports, ArrayList scanIndex, Deadline deadline) {
        this.mode = i;
        this.owner = owner;
        this.result = obj;
        this.pending = consumer;
        this.item = series;
        this.position = j;
        this.attempts = pendingImports;
        this.retries = failedImports;
        this.list = scanIndex;
        this.info = deadline;
    }

    @Override
    public final void run() {
        ArrayList list = this.list;
        FavoriteMonitor obj2 = owner;
        int gen = mode;
        // A newer sync run has started; drop this stale result
        if (gen != obj2.generation)
            return;
        // Cleared only for the current generation, so a stale task never clears a newer run's
        // pending task.
        obj2.pendingTask = null;
        Object detail = result;
        if (!(detail instanceof Result.Failure)) {
            SeriesDetail seriesDetail = (SeriesDetail) detail;
            // The last newer episode is null when there are none; the trailing 8 is passed through
            // unchanged.
            LibraryRepository.updateEpisodes(obj2.store, item.id, seriesDetail.episodes.size(), position, (Series) CollectionsKt.lastOrNull(seriesDetail.newerEpisodes()), 8);
            // Reset on success, so attempts counts consecutive failures while retries keeps the
            // total for the run.
            attempts.element = 0;
        }
        if ((detail instanceof Result.Failure ? ((Result.Failure) detail).exception : null) != null) {
            // Only a Failure with a non-null exception counts as a failure.
            retries.element++;
            attempts.element++;
        }
        pending.element++;
        // pending advances once for every handled result, success or failure, before the next step
        // is scheduled.
        obj2.handler.postDelayed(new SyncTask(gen, obj2, pending, list, attempts, retries, info), 1500);
    }
}
