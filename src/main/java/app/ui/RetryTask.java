package app.ui;

import app.playback.Deadline;
import app.playback.Series;
import app.playback.SeriesDetail;
import U0.Failure;

import java.util.ArrayList;

/** Handles one favorite detail fetch result and schedules the next sync step. */
public final class RetryTask implements Runnable {

    public final int mode;
    public final FavoriteMonitor owner;
    public final Object result;
    public final i1.k_2 pending;
    public final Series item;
    public final long position;
    public final i1.k_2 attempts;
    public final i1.k_2 retries;
    public final ArrayList list;
    public final Deadline info;

    public RetryTask(int i, FavoriteMonitor owner, Object obj, i1.k_2 consumer, Series series, long j, i1.k_2 pendingImports, i1.k_2 failedImports, ArrayList scanIndex, Deadline deadline) {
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
        // The fetch this task answers is over, so no step is pending until the next one is posted.
        obj2.pendingTask = null;
        Object detail = result;
        if (!(detail instanceof Failure)) {
            SeriesDetail seriesDetail = (SeriesDetail) detail;
            LibraryRepository.updateEpisodes(obj2.store, item.id, seriesDetail.episodes.size(), position, (Series) V0.l_2.l0(seriesDetail.newerEpisodes()), 8);
            // attempts resets on success while both counters grow on failure, so attempts counts
            // consecutive failures and retries counts all failures.
            attempts.d = 0;
        }
        if (U0.d_2.a(detail) != null) {
            retries.d++;
            attempts.d++;
        }
        // pending counts every handled item, success or failure.
        pending.d++;
        // The next step runs 1500 ms later under the same generation, so a newer run drops it too.
        obj2.handler.postDelayed(new SyncTask(gen, obj2, pending, list, attempts, retries, info), 1500);
    }
}
