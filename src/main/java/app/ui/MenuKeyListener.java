/*
 * A key listener on a series tile. For key code 82 it consumes every event, and only when the
 * action equals 1 it records the series id in lastQuery2 and opens the item menu with the tile's
 * container. All other keys return false, so their default handling still runs.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import app.playback.Series;
import com.welvaza.nativeapp.MainActivity;

public final class MenuKeyListener implements View.OnKeyListener {
    public final MainActivity activity;
    public final Series item;
    public final LinearLayout container;

    public MenuKeyListener(MainActivity activity, Series item, LinearLayout container) {
        this.activity = activity;
        this.item = item;
        this.container = container;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode == 82) {
            if (keyEvent.getAction() == 1) {
                MainActivity activity = this.activity;
                Series series = this.item;
                activity.lastQuery2 = series.id;
                MainActivity.showItemMenu(activity, series, container);
            }
            return true;
        }
        return false;
    }
}
