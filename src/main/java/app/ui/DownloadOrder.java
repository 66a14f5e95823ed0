package app.ui;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * The offline library's orders, as SortComparator kinds 16-18 (kept here so the download engine does not
 * depend on the catalog caches' classes): 16 episodes by number, 17 series newest first, 18 transfers by
 * episode number.
 */
public final class DownloadOrder implements Comparator {
    public final int kind;

    public DownloadOrder(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 16:
                return ComparisonsKt.compareValues(((Episode) obj).number, ((Episode) obj2).number);
            case 17:
                return ComparisonsKt.compareValues(((DownloadItem) obj2).updatedAt, ((DownloadItem) obj).updatedAt);
            default:
                return ComparisonsKt.compareValues(((Transfer) obj).number, ((Transfer) obj2).number);
        }
    }
}
