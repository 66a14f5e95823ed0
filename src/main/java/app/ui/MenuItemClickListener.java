/*
 * Handles a choice from a popup menu on a library progress entry. Item id 0 opens the series
 * detail, and any other id removes the series' stored progress and refreshes the catalog. It
 * returns true, so every click counts as handled.
 */
package app.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

import app.playback.LibraryProgress;
import app.playback.Series;
import com.welvaza.nativeapp.MainActivity;

public final class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final LibraryProgress item;
    public final SearchBarHelper host;

    public MenuItemClickListener(SearchBarHelper host, LibraryProgress item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        MainActivity activity = host.activity;
        Series series = item.series;
        if (menuItem.getItemId() == 0) {
            MainActivity.showDetailFromGrid(activity, series, true, null, 4);
        } else {
            // Progress is removed by series id before showCatalogIfNeeded, so the refreshed
            // catalog no longer holds the entry.
            activity.getProgressStore().remove(series.id);
            activity.showCatalogIfNeeded();
        }
        return true;
    }
}
