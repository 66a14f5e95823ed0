/*
 * Holds one series' download state and derives values from it. Every field is final, so each
 * change goes through copy, which builds a new item and takes each field either from its arguments
 * or, where that field's mask bit is set, from the old item. computeProgress and
 * pendingSelectedIds both compare the selection with the ids of the downloaded episodes.
 * computeProgress also adds the byte progress of transfers that have not finished yet. equals and
 * hashCode use all eight fields.
 */
package app.ui;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.playback.Series;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

/** Download state of one series: its episodes, the selection, finished downloads and running transfers. */
public final class DownloadItem {
    public final Series series;
    public final List<String> episodeIds;
    /**
     * Ids the user chose to download; they are the divisor for progress and the set from which
     * pending ids are taken.
     */
    public final Set<String> selected;
    /**
     * Finished episodes, matched to the selection only through Episode.id.
     */
    public final List<Episode> downloaded;
    public final boolean running;
    /**
     * Byte counters of transfers; only those whose id is selected and not yet downloaded count
     * toward progress.
     */
    public final List<Transfer> transfers;
    public final String message;
    public final long updatedAt;

    /** Mask bit 8 takes an empty downloaded list, bit 128 the current time as updatedAt. */
    public DownloadItem(Series series, List<String> episodeIds, Set<String> selected,
                        ArrayList<Episode> downloaded, long updatedAt, int mask) {
        // Apart from the masked fields, an item built here always starts not running, with no
        // transfers and an empty message.
        this(series, episodeIds, selected, (mask & 8) != 0 ? CollectionsKt.emptyList() : downloaded, false, CollectionsKt.emptyList(),
                "", (mask & 128) != 0 ? System.currentTimeMillis() : updatedAt);
    }

    /** The same with any list of episodes (the offline index load builds a plain List). */
    public DownloadItem(Series series, List<String> episodeIds, Set<String> selected,
                        List<Episode> downloaded, long updatedAt, int mask) {
        this(series, episodeIds, selected, (mask & 8) != 0 ? CollectionsKt.emptyList() : downloaded, false, CollectionsKt.emptyList(),
                "", (mask & 128) != 0 ? System.currentTimeMillis() : updatedAt);
    }

    /**
     * Only series and downloaded are null-checked here; copy checks the other reference fields
     * before calling this.
     */
    public DownloadItem(Series series, List<String> episodeIds, Set<String> selected,
                        List<Episode> downloaded, boolean running, List<Transfer> transfers,
                        String message, long updatedAt) {
        Intrinsics.checkNotNullParameter(series, "series");
        Intrinsics.checkNotNullParameter(downloaded, "downloaded");
        this.series = series;
        this.episodeIds = episodeIds;
        this.selected = selected;
        this.downloaded = downloaded;
        this.running = running;
        this.transfers = transfers;
        this.message = message;
        this.updatedAt = updatedAt;
    }

    /** Copies the item; each set mask bit keeps the item's own value for that field. */
    public static DownloadItem copy(DownloadItem item, Series series, List<String> episodeIds,
                                    LinkedHashSet<String> selected, List<Episode> downloaded,
                                    boolean running, List<Transfer> transfers, String message,
                                    long updatedAt, int mask) {
        // Mask bits follow field order: 1 series, 2 episodeIds, 4 selected, 8 downloaded, 16
        // running, 32 transfers, 64 message, 128 updatedAt. For example, mask 239 (every bit but
        // 16) keeps the whole item and takes only the new running flag.
        Series newSeries = (mask & 1) != 0 ? item.series : series;
        List<String> newEpisodeIds = (mask & 2) != 0 ? item.episodeIds : episodeIds;
        Set<String> newSelected = (mask & 4) != 0 ? item.selected : selected;
        List<Episode> newDownloaded = (mask & 8) != 0 ? item.downloaded : downloaded;
        boolean newRunning = (mask & 16) != 0 ? item.running : running;
        List<Transfer> newTransfers = (mask & 32) != 0 ? item.transfers : transfers;
        String newMessage = (mask & 64) != 0 ? item.message : message;
        long newUpdatedAt = (mask & 128) != 0 ? item.updatedAt : updatedAt;
        // These checks run on the chosen values, so a null argument for a kept field is ignored,
        // while a null that is actually taken throws.
        Intrinsics.checkNotNullParameter(newSeries, "series");
        Intrinsics.checkNotNullParameter(newEpisodeIds, "episodeIds");
        Intrinsics.checkNotNullParameter(newSelected, "selected");
        Intrinsics.checkNotNullParameter(newDownloaded, "downloaded");
        Intrinsics.checkNotNullParameter(newTransfers, "transfers");
        Intrinsics.checkNotNullParameter(newMessage, "message");
        return new DownloadItem(newSeries, newEpisodeIds, newSelected, newDownloaded, newRunning,
                newTransfers, newMessage, newUpdatedAt);
    }

    /** Progress of the selected episodes in thousandths; running transfers count by their byte share. */
    public int computeProgress() {
        // An empty selection returns 0 here instead of reaching the division by selected.size().
        if (selected.isEmpty()) return 0;
        ArrayList<String> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(downloaded, 10));
        for (Episode episode : downloaded) {
            ids.add(episode.id);
        }
        // The set removes duplicate downloaded ids, so each episode counts once.
        Set<String> downloadedIds = CollectionsKt.toSet(ids);
        ArrayList<Transfer> activeTransfers = new ArrayList<>();
        for (Transfer transfer : transfers) {
            // Transfers for ids already downloaded are skipped, so a finished episode is not
            // counted both as whole and as partial.
            if (selected.contains(transfer.id) && !downloadedIds.contains(transfer.id)) activeTransfers.add(transfer);
        }
        double activeProgress = 0.0;
        for (Transfer transfer : activeTransfers) {
            // Each transfer adds its byte fraction clamped to 0..1; a total of zero or less adds
            // nothing and avoids dividing by zero.
            activeProgress += transfer.totalBytes > 0 ? RangesKt.coerceIn((double) transfer.bytes / transfer.totalBytes, 0.0, 1.0) : 0.0;
        }
        int downloadedSelected = 0;
        // Downloaded ids outside the selection are not counted.
        for (String id : downloadedIds) {
            // The overflow check throws before the counter could wrap to a negative value; the
            // throw null after it is never reached.
            if (selected.contains(id) && ++downloadedSelected < 0) {
                CollectionsKt.throwCountOverflow();
                throw null;
            }
        }
        // Example: 4 selected, 1 downloaded and one transfer at 500 of 1000 bytes give (1 + 0.5) *
        // 1000 / 4 = 375. The result is truncated, then clamped to 0..1000.
        return RangesKt.coerceIn((int) ((downloadedSelected + activeProgress) * 1000 / selected.size()), 0, 1000);
    }

    /** Selected episode ids that are not downloaded yet. */
    public Set<String> pendingSelectedIds() {
        ArrayList<String> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(downloaded, 10));
        for (Episode episode : downloaded) {
            ids.add(episode.id);
        }
        Set<String> downloadedIds = CollectionsKt.toSet(ids);
        // The result is empty once every selected id is downloaded, and downloaded ids outside the
        // selection have no effect.
        return SetsKt.minus(selected, downloadedIds);
    }

    @Override
    public String toString() {
        return "Item(series=" + series + ", episodeIds=" + episodeIds + ", selected=" + selected
                + ", downloaded=" + downloaded + ", running=" + running + ", transfers=" + transfers
                + ", message=" + message + ", updatedAt=" + updatedAt + ")";
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31; message is the only field with
        // a null guard.
        int result = series.hashCode() * 31;
        result = (episodeIds.hashCode() + result) * 31;
        result = (selected.hashCode() + result) * 31;
        result = ((downloaded.hashCode() + result) * 31 + Boolean.hashCode(running)) * 31;
        result = ((transfers.hashCode() + result) * 31 + (message == null ? 0 : message.hashCode())) * 31;
        return Long.hashCode(updatedAt) + result;
    }

    @Override
    public boolean equals(Object other) {
        // Lists match only element by element in the same order, while selected matches as a set
        // regardless of order.
        if (this == other) return true;
        if (!(other instanceof DownloadItem)) return false;
        DownloadItem o = (DownloadItem) other;
        return Intrinsics.areEqual(series, o.series)
                && Intrinsics.areEqual(episodeIds, o.episodeIds)
                && Intrinsics.areEqual(selected, o.selected)
                && Intrinsics.areEqual(downloaded, o.downloaded)
                && running == o.running
                && Intrinsics.areEqual(transfers, o.transfers)
                && Intrinsics.areEqual(message, o.message)
                && updatedAt == o.updatedAt;
    }
}
