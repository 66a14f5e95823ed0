/*
 * DiffUtil callback for DownloadItem lists. Two entries are the same row when their series ids
 * match, and a row is rebound only when the items differ by `equals`.
 */
package app.ui;

import androidx.recyclerview.widget.DiffUtil;

import kotlin.jvm.internal.Intrinsics;

public final class GroupDiffCallback extends DiffUtil.ItemCallback {
    @Override
    public final boolean areContentsTheSame(Object oldObject, Object newObject) {
        DownloadItem downloadItem3 = (DownloadItem) oldObject;
        DownloadItem downloadItem4 = (DownloadItem) newObject;
        return downloadItem3.equals(downloadItem4);
    }

    @Override
    public final boolean areItemsTheSame(Object oldObject, Object newObject) {
        DownloadItem downloadItem3 = (DownloadItem) oldObject;
        DownloadItem downloadItem4 = (DownloadItem) newObject;
        // Two null series ids count as equal here.
        return Intrinsics.areEqual(downloadItem3.series.id, downloadItem4.series.id);
    }
}
