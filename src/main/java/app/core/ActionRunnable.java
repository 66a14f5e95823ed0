package app.core;

import app.ui.OfflineDownloadDialog;

/**
 * A step posted to a view's queue, chosen by mode. Mode 13: the offline sheet rebuilds its episode rows
 * after its width gave another number of cells per row (LayoutChangeDispatcher 1).
 */
public final class ActionRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public ActionRunnable(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        switch (mode) {
            case 13:
                ((OfflineDownloadDialog) target).rebuildGrid();
                return;
            default:
                throw new IllegalArgumentException("ActionRunnable mode " + mode);
        }
    }
}
