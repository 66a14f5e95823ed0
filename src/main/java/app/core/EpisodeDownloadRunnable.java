/*
 * Runs one episode download on the pool thread and posts the outcome to the library's
 * downloadExecutor, so all library state changes happen there. run catches every Throwable, so
 * finish always runs. finish ignores slots that are no longer active for their owner. Otherwise it
 * updates the series item, saves the index only on success, and records any non-cancellation
 * error. It then schedules more downloads and publishes a snapshot.
 */
package app.core;

import app.ui.DownloadItem;
import app.ui.Episode;
import app.ui.SortComparator;
import app.ui.OfflineLibrary;
import app.ui.TaskSlot;
import app.ui.Transfer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import kotlin.collections.CollectionsKt;

/**
 * Kind 1: runs one episode download of the offline library on its pool, then hands the outcome to
 * the library's downloadExecutor, which owns all of the library's state.
 */
public final class EpisodeDownloadRunnable implements Runnable {
    public final int kind;
    public final OfflineLibrary library;
    public final String seriesId;
    public final String episodeId;
    public final TaskSlot slot;

    public EpisodeDownloadRunnable(OfflineLibrary library, String seriesId, String episodeId, TaskSlot slot, int kind) {
        this.kind = kind;
        this.library = library;
        this.seriesId = seriesId;
        this.episodeId = episodeId;
        this.slot = slot;
    }

    @Override
    public final void run() {
        Episode episode = null;
        Throwable error = null;
        try {
            // Cancellation and interruption are caught here as well; finish decides whether they
            // count as errors.
            episode = this.library.downloadEpisode(this.seriesId, this.episodeId, this.slot.generation, this.slot);
        } catch (Throwable t) {
            error = t;
        }
        // Effectively final copies, so the lambda can capture the outcome.
        Episode result = episode;
        Throwable failure = error;
        this.library.downloadExecutor.execute(() -> finish(result, failure));
    }

    /** On downloadExecutor: applies the outcome if this slot is still the active one for its episode. */
    private void finish(Episode episode, Throwable error) {
        OfflineLibrary library = this.library;
        TaskSlot slot = this.slot;
        // If another path replaced or removed this owner's slot since the download started, this
        // outcome is stale, and returning leaves the newer slot's state untouched.
        if (library.activeTasks.get(slot.owner) != slot) {
            return;
        }
        library.activeTasks.remove(slot.owner);
        DownloadItem item = (DownloadItem) library.seriesById.get(this.seriesId);
        if (item != null) {
            ArrayList<Transfer> transfers = new ArrayList<>();
            for (Transfer transfer : item.transfers) {
                if (!transfer.id.equals(this.episodeId)) {
                    transfers.add(transfer);
                }
            }
            // The episode's transfer row is dropped whether it succeeded or failed.
            item = DownloadItem.copy(item, null, null, null, null, false, transfers, null, 0L, 223);
            if (episode != null) {
                ArrayList<Episode> downloaded = new ArrayList<>();
                // Any earlier entry with the same id is removed before the new one is added, so a
                // re-download leaves exactly one copy.
                for (Episode e : item.downloaded) {
                    if (!e.id.equals(episode.id)) {
                        downloaded.add(e);
                    }
                }
                downloaded.add(episode);
                List sorted = CollectionsKt.sortedWith(downloaded, new SortComparator(16));
                item = DownloadItem.copy(item, null, null, null, sorted, false, null, null, 0L, 247);
            }
            library.seriesById.put(this.seriesId, item);
            // A failure changes only the in-memory transfers, so the index is saved only when an
            // episode was added.
            if (episode != null) {
                library.saveIndex();
            }
        }
        if (error != null && !isCancellation(error)) {
            String message = error.getMessage();
            // A message that is null or empty falls back to the class name, so the entry never
            // ends with a blank reason.
            if (message == null || message.isEmpty()) {
                message = error.getClass().getSimpleName();
            }
            slot.task.entries.put(this.episodeId, "第 " + slot.generation + " 集：" + message);
        }
        // This runs after the active entry was removed, so the scheduler can start the next queued
        // episode.
        library.scheduleDownloads();
        library.publishSnapshot();
    }

    private static boolean isCancellation(Throwable error) {
        return error instanceof CancellationException || error instanceof InterruptedException || error instanceof java.io.InterruptedIOException;
    }
}
