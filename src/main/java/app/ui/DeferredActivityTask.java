/*
 * Runs a deferred step against the main activity, chosen by mode: mode 0 clears mineState and may
 * reload the home page, and any other mode moves focus according to the captured flag. Both
 * branches check the activity's state when they run, not when they are created.
 */
package app.ui;

import android.view.View;

import com.welvaza.nativeapp.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class DeferredActivityTask implements Runnable {
    public final MainActivity activity;
    public final boolean flag;
    public final int mode;

    public DeferredActivityTask(int i2, MainActivity mainActivity, boolean z) {
        this.mode = i2;
        this.activity = mainActivity;
        this.flag = z;
    }

    @Override
    public final void run() {
        int i2 = this.mode;
        boolean z = this.flag;
        MainActivity mainActivity = this.activity;
        // Mode 0 reloads only when the activity is resumed and still shows the catalog screen on
        // its home tab; otherwise only mineState is cleared.
        switch (i2) {
            case 0:
                mainActivity.mineState = null;
                if (mainActivity.resumed && Intrinsics.areEqual(mainActivity.currentScreen, "catalog") && Intrinsics.areEqual(mainActivity.currentTab2, "home")) {
                    mainActivity.loadHomePage(z);
                    return;
                }
                return;
            default:
                View view = null;
                // Acts only if isRefreshing still matches the captured flag. True focuses the
                // advanced search button, or the bottom bar if that button is null; false focuses
                // the search input.
                if (mainActivity.isRefreshing == z) {
                    if (z) {
                        View view2 = mainActivity.advancedSearchButton;
                        if (view2 != null) {
                            view = view2;
                        } else {
                            view = mainActivity.bottomBar;
                        }
                    } else {
                        view = mainActivity.searchInput;
                    }
                    if (view != null) {
                        view.requestFocus();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
