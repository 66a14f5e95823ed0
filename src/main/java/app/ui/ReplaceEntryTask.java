/*
 * Applies one progress update to a single transfer of a download item, and runs later, after the
 * library's state may have moved on. It writes only while the library still maps task.key to this
 * same TaskSlot, maps key to the slot's exact token, and the slot's queue is not cancelled. It
 * then rebuilds the item's transfer list, stores a copy of the item and notifies listeners.
 */
package app.ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class ReplaceEntryTask implements Runnable {
    public final OfflineLibrary owner;
    public final TaskSlot task;
    public final String key;
    public final String transferId;
    public final long progress;
    public final long total;

    public ReplaceEntryTask(OfflineLibrary offlineLibrary, TaskSlot taskSlot, String str, String str2, long j, long j2) {
        this.owner = offlineLibrary;
        this.task = taskSlot;
        this.key = str;
        this.transferId = str2;
        this.progress = j;
        this.total = j2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        OfflineLibrary owner = this.owner;
        LinkedHashMap activeTasks = owner.activeTasks;
        LinkedHashMap items = owner.items;
        TaskSlot task = this.task;
        // only the task still registered for this key may apply its update
        if (activeTasks.get(task.key) == task) {
            LinkedHashMap tokens = owner.tokens;
            String key = this.key;
            // token is compared by identity. A replacement task with an equal but distinct token
            // is rejected, as is one whose queue is cancelled.
            if (tokens.get(key) == task.task && !task.queue.isCancelled()) {
                DownloadItem item = (DownloadItem) items.get(key);
                if (item != null) {
                    Iterable transfers = item.transfers;
                    // Capacity follows the transfer count, or 10 if transfers is not a Collection.
                    ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(transfers, 10));
                    for (Transfer transfer : (Iterable<Transfer>) transfers) {
                        // Every transfer whose id matches is swapped for one with the new progress
                        // and total; the rest keep their place and values.
                        if (Intrinsics.areEqual(transfer.id, this.transferId)) {
                            String id = transfer.id;
                            int number = transfer.number;
                            Intrinsics.checkNotNullParameter(id, "id");
                            transfer = new Transfer(id, number, this.progress, this.total);
                        }
                        list.add(transfer);
                    }
                    items.put(key, DownloadItem.copy(item, null, null, null, null, false, list, null, 0L, 223));
                }
                // Runs even when the key has no item, so listeners are notified though nothing
                // changed.
                owner.notifyChanged();
            }
        }
    }
}
