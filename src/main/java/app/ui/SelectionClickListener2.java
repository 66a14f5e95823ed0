/*
 * Handles clicks in the offline download dialog. Kind 0 makes index the current page and redraws
 * the grid and page tabs. Other kinds act on the episode at index: in offline mode they toggle its
 * selection, and otherwise they play it.
 */
package app.ui;

import android.view.View;

public final class SelectionClickListener2 implements View.OnClickListener {
    public final int kind;
    public final OfflineDownloadDialog dialog;
    public final int index;

    public SelectionClickListener2(OfflineDownloadDialog offlineDownloadDialog, int i, int i2) {
        this.kind = i2;
        this.dialog = offlineDownloadDialog;
        this.index = i;
    }

    @Override
    public final void onClick(View v) {
        int i = this.kind;
        OfflineDownloadDialog offlineDownloadDialog = this.dialog;
        int i2 = this.index;
        switch (i) {
            case 0:
                // The page is set before rebuildGrid and refreshPageTabs run, so both draw the
                // newly chosen page.
                offlineDownloadDialog.pageIndex = i2;
                offlineDownloadDialog.rebuildGrid();
                offlineDownloadDialog.refreshPageTabs();
                return;
            default:
                if (offlineDownloadDialog.offlineMode) {
                    String id2 = (String) offlineDownloadDialog.request.episodeIds.get(i2);
                    // Episodes that are already cached cannot be selected, so the click is
                    // ignored.
                    if (offlineDownloadDialog.cachedIds.contains(id2)) {
                        return;
                    }
                    // add returns false for an id that is already selected, so a second click
                    // removes it. With {a} selected, clicking a gives {} and clicking b gives {a,
                    // b}.
                    if (!offlineDownloadDialog.selectedIds.add(id2)) {
                        offlineDownloadDialog.selectedIds.remove(id2);
                    }
                    offlineDownloadDialog.refreshSummary();
                    return;
                }
                offlineDownloadDialog.playEpisode(i2);
                return;
        }
    }
}
