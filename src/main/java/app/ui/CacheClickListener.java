package app.ui;

import android.view.View;
import com.welvaza.nativeapp.MainActivity;

/**
 * Clicks on an offline list card (CacheGroupViewHolder), acting on the holder's item. k = 0 the
 * retry text, 1 the play row, 2 the select row, 3 the cover, 4 the title. Pause and resume run as
 * DownloadActionTask (0 pause, 2 resume) on the library's downloadExecutor.
 */
public final class CacheClickListener implements View.OnClickListener {
    public final OfflineCachePanel panel;
    public final CacheGroupViewHolder holder;
    public final int kind;

    public CacheClickListener(OfflineCachePanel panel, CacheGroupViewHolder holder, int kind) {
        this.panel = panel;
        this.holder = holder;
        this.kind = kind;
    }

    public CacheClickListener(CacheGroupViewHolder holder, OfflineCachePanel panel, int kind) {
        this(panel, holder, kind);
    }

    @Override
    public final void onClick(View view) {
        DownloadItem item = this.holder.item;
        if (item == null) {
            return;
        }
        MainActivity activity = this.panel.activity;
        boolean downloaded = !item.downloaded.isEmpty();
        boolean nothingPending = item.pendingSelectedIds().isEmpty();
        switch (this.kind) {
            case 0:
                act(item, 2);
                return;
            case 1:
                if (downloaded) {
                    DialogHelper.startDownloadForItem(activity, item);
                } else if (item.running) {
                    act(item, 0);
                } else if (nothingPending) {
                    DialogHelper.showSeriesCacheDialog(activity, item.series, null);
                } else {
                    act(item, 2);
                }
                return;
            case 2:
                // The select row shows a pause/resume action when the play row is busy with "播放".
                if (downloaded && (item.running || !nothingPending)) {
                    act(item, item.running ? 0 : 2);
                } else {
                    DialogHelper.showSeriesCacheDialog(activity, item.series, null);
                }
                return;
            default:
                if (downloaded) {
                    DialogHelper.startDownloadForItem(activity, item);
                } else {
                    MainActivity.onSeriesClicked(activity, item.series);
                }
                return;
        }
    }

    private void act(DownloadItem item, int action) {
        OfflineLibrary library = this.panel.settings;
        library.downloadExecutor.execute(new DownloadActionTask(library, item.series.id, action));
    }
}
