/*
 * Runnable that applies one change to a series in an OfflineLibrary, as chosen by the action code:
 * pause, delete, or stamp and reset the series when the library's closed flag is set. The pause
 * and delete branches edit the library's maps and persist them with saveIndex. They then call
 * scheduleDownloads and publishSnapshot so queued work and observers see the new state. The closed
 * branch resets progress only after a successful save.
 */
package app.ui;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import app.playback.OfflineDownloader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class DownloadActionTask implements Runnable {
    public final int action;
    public final OfflineLibrary manager;
    public final String seriesKey;

    public DownloadActionTask(OfflineLibrary offlineLibrary, String str, int i) {
        this.action = i;
        this.manager = offlineLibrary;
        this.seriesKey = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                OfflineLibrary offlineLibrary = this.manager;
                String str = this.seriesKey;
                // The series leaves pendingSeries and is marked failed with a resumable pause
                // message before the save, so the persisted index records the paused state.
                offlineLibrary.pendingSeries.remove(str);
                offlineLibrary.markSeriesFailed(str, "已暂停，可继续下载");
                offlineLibrary.saveIndex();
                offlineLibrary.scheduleDownloads();
                offlineLibrary.publishSnapshot();
                return;
            case 1:
                OfflineLibrary offlineLibrary2 = this.manager;
                String str2 = this.seriesKey;
                offlineLibrary2.pendingSeries.remove(str2);
                LinkedHashMap linkedHashMap = offlineLibrary2.seriesById;
                // An unknown key makes the removal from seriesById return null, and the branch
                // ends with no other change.
                DownloadItem downloadItem = (DownloadItem) linkedHashMap.remove(str2);
                if (downloadItem != null) {
                    offlineLibrary2.progressByKey.remove(str2);
                    Iterable iterable = offlineLibrary2.activeTasks.values();
                    ArrayList arrayList = new ArrayList();
                    // Collects the active task slots whose owner belongs to this series into a
                    // separate list before any of them is cancelled.
                    for (Object obj : iterable) {
                        if (Intrinsics.areEqual(((TaskSlot) obj).owner.seriesKey, str2)) {
                            arrayList.add(obj);
                        }
                    }
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        TaskSlot taskSlot = (TaskSlot) it.next();
                        // Each slot's queue is cancelled and any open downloader is closed, which
                        // stops in-flight transfers for the series.
                        taskSlot.queue.cancel();
                        OfflineDownloader offlineDownloader = taskSlot.pending;
                        if (offlineDownloader != null) {
                            offlineDownloader.close();
                        }
                    }
                    // Files are deleted only after the index without the series has been saved; if
                    // the save fails, the entry is put back as a copy built with an empty list and
                    // republished, so index and disk stay consistent.
                    if (offlineLibrary2.saveIndex()) {
                        offlineLibrary2.pendingKeys.add(str2);
                        offlineLibrary2.deleteSeriesFiles(str2);
                    } else {
                        linkedHashMap.put(str2, DownloadItem.copy(downloadItem, null, null, null, null, false, CollectionsKt.emptyList(), null, 0L, 207));
                        offlineLibrary2.publishSnapshot();
                    }
                    offlineLibrary2.scheduleDownloads();
                    offlineLibrary2.publishSnapshot();
                    return;
                }
                return;
            default:
                OfflineLibrary offlineLibrary3 = this.manager;
                String str3 = this.seriesKey;
                // Runs only when the closed flag is set: the entry gets the current time, and its
                // progress is reset only if saveIndex succeeds.
                if (offlineLibrary3.closed) {
                    DownloadItem downloadItem2 = (DownloadItem) offlineLibrary3.seriesById.get(str3);
                    if (downloadItem2 != null) {
                        offlineLibrary3.seriesById.put(str3, DownloadItem.copy(downloadItem2, null, null, null, null, false, null, null, System.currentTimeMillis(), 127));
                    }
                    if (offlineLibrary3.saveIndex()) {
                        offlineLibrary3.resetSeriesProgress(str3);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
