/*
 * Runs on behalf of MainActivity to report a list of crash records, with the mode chosen at
 * construction picking the path. Mode 0 prompts once at startup, and only while the activity is
 * alive, resumed and not flagged destroyed. Any other mode answers an explicit request: it either
 * says no crash has happened since launch or opens the crash log list.
 */
package app.ui;

import android.widget.Toast;

import com.welvaza.nativeapp.MainActivity;

import java.util.List;

public final class CrashNotifier implements Runnable {
    /**
     * 0 selects the startup prompt; every other value, including 1, takes the on-demand listing,
     * whose two branches are identical.
     */
    public final int mode;
    public final MainActivity activity;
    public final List crashes;

    public CrashNotifier(MainActivity mainActivity, List list, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
        this.crashes = list;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        List list = this.crashes;
        MainActivity mainActivity = this.activity;
        switch (mode) {
            case 0:
                if (!mainActivity.isDestroyed() && !mainActivity.isFinishing()) {
                    // When the activity is paused or its own destroyed flag is set, no prompt is
                    // shown and hasMore2 is cleared instead.
                    if (!mainActivity.resumed || mainActivity.destroyed) {
                        mainActivity.hasMore2 = false;
                    } else if (DialogHelper.isTabletPortrait(mainActivity)) {
                        // On this layout the records are marked as prompted and only a short toast
                        // pointing to the settings crash log page is shown, instead of the full
                        // dialog.
                        CrashLogs.markPrompted(mainActivity, list);
                        Toast.makeText(mainActivity, "上次运行异常退出，可在设置 → 异常日志查看详情", Toast.LENGTH_SHORT).show();
                    } else {
                        CrashLogs.showCrashLogs(mainActivity, list, true);
                    }
                }
                return;
            case 1:
                // Only the platform's isDestroyed is checked here, so a finishing activity still
                // shows the toast or dialog.
                if (!mainActivity.isDestroyed()) {
                    if (list.isEmpty()) {
                        Toast.makeText(mainActivity, "应用启动以来未发生崩溃", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        CrashLogs.showCrashLogs(mainActivity, list, false);
                        return;
                    }
                } else {
                    return;
                }
            default:
                if (!mainActivity.isDestroyed()) {
                    if (list.isEmpty()) {
                        Toast.makeText(mainActivity, "应用启动以来未发生崩溃", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        CrashLogs.showCrashLogs(mainActivity, list, false);
                        return;
                    }
                } else {
                    return;
                }
        }
    }
}
