/*
 * Handles the popup menu for one series. Item id 1 opens the series cache dialog. Any other id
 * invalidates the favorite monitor, removes the series from favorites, runs the callback and lets
 * the activity show the catalog if needed. Both paths report the click as handled.
 */
package app.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

import app.playback.Series;

import com.welvaza.nativeapp.MainActivity;
import kotlin.jvm.internal.Intrinsics;


public final class PopupMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    public final MainActivity activity;
    public final Series session;
    public final ActionTask2 callback;

    public PopupMenuClickListener(MainActivity mainActivity, Series series, ActionTask2 actionTask2) {
        this.activity = mainActivity;
        this.session = series;
        this.callback = actionTask2;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        MainActivity mainActivity = this.activity;
        Series series = this.session;
        ActionTask2 actionTask2 = this.callback;
        if (menuItem.getItemId() == 1) {
            DialogHelper.showSeriesCacheDialog(mainActivity, series, null);
            return true;
        }
        // favoriteMonitor is a late-initialised field. If it is unset, the click throws before
        // anything is removed, so the favorites are left unchanged.
        FavoriteMonitor favoriteMonitor = mainActivity.favoriteMonitor;
        if (favoriteMonitor != null) {
            favoriteMonitor.invalidate();
            mainActivity.favoriteStore().removeFavorite(series);
            // The callback runs after the store has dropped the series, so anything it redraws
            // already sees the shorter favorites list.
            actionTask2.invoke();
            mainActivity.showCatalogIfNeeded();
            return true;
        }
        Intrinsics.throwUninitializedPropertyAccessException("favoriteMonitor");
        throw null;
    }
}
