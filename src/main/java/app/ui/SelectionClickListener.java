/*
 * Handles clicks in OfflineDownloadDialog, with the kind choosing the action. Kind 0 opens the
 * parallel-download dialog, passing DetailSupplier kind 2 so the dialog's concurrency label is
 * refreshed after a change. Any other kind toggles the episode selection between every uncached
 * episode and nothing, then calls refreshSummary so the dialog shows the new count.
 */
package app.ui;

import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import app.playback.SeriesDetail;

public final class SelectionClickListener implements View.OnClickListener {
    public final int kind;
    public final OfflineDownloadDialog owner;

    public SelectionClickListener(OfflineDownloadDialog offlineDownloadDialog, int i) {
        this.kind = i;
        this.owner = offlineDownloadDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        OfflineDownloadDialog offlineDownloadDialog = this.owner;
        switch (i) {
            case 0:
                DialogHelper.showParallelDownloadDialog(offlineDownloadDialog.activity, new DetailSupplier(offlineDownloadDialog, 2));
                return;
            default:
                // Toggles between selecting every uncached episode and clearing the selection.
                SeriesDetail request = offlineDownloadDialog.request;
                Set set = offlineDownloadDialog.selectedIds;
                Iterable iterable = request.episodes;
                ArrayList arrayList = new ArrayList();
                Iterator it = iterable.iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    if (!offlineDownloadDialog.cachedIds.contains((String) next)) {
                        arrayList.add(next);
                    }
                }
                boolean z;
                // z is true only when there is at least one uncached episode and all of them are
                // already selected.
                if (arrayList.isEmpty()) {
                    z = false;
                } else {
                    z = true;
                    Iterator it2 = arrayList.iterator();
                    while (it2.hasNext()) {
                        if (!set.contains((String) it2.next())) {
                            z = false;
                            break;
                        }
                    }
                }
                // Clearing first makes the result exact: selected {a} with uncached {a, b} becomes
                // {a, b}; selected {a, b} becomes empty. With no uncached episodes the selection
                // just ends up empty.
                set.clear();
                if (!z) {
                    set.addAll(arrayList);
                }
                offlineDownloadDialog.refreshSummary();
                return;
        }
    }
}
