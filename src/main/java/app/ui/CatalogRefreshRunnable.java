/*
 * Deferred header scroll: when run, it moves a PagerHost header to a stored x/y position, but only
 * if the view is still shown and the main activity still shows the catalog screen on the tab key
 * captured at construction.
 */
package app.ui;

import com.welvaza.nativeapp.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class CatalogRefreshRunnable implements Runnable {

    public final PagerHost view;

    public final MainActivity activity;

    public final String key;

    public final int x;

    public final int y;

    public CatalogRefreshRunnable(PagerHost view, MainActivity mainActivity, String key, int x, int y) {
        this.view = view;
        this.activity = mainActivity;
        this.key = key;
        this.x = x;
        this.y = y;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PagerHost tabHeaderLayout = this.view;
        // The checks run when the task executes, so a change of tab or screen after construction
        // drops the scroll without retrying.
        if (tabHeaderLayout.isShown() && Intrinsics.areEqual(this.activity.currentTab2, this.key) && Intrinsics.areEqual(this.activity.currentScreen, "catalog")) {
            tabHeaderLayout.scrollHeaderTo(this.x, this.y, false);
        }
    }
}
