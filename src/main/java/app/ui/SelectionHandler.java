/*
 * Callback receiving a list index as an `Integer`. Mode 0 opens the item menu for the series of a
 * `LibraryProgress` entry, anchored at the activity's duration view. Every other mode reruns a
 * `RecentSearch` with its stored query and type.
 */
package app.ui;

import com.welvaza.nativeapp.MainActivity;
import app.playback.LibraryProgress;
import app.playback.RecentSearch;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SelectionHandler implements Function1 {
    public final int mode;
    public final MainActivity activity;
    public final List items;

    public SelectionHandler(MainActivity activity, List items, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final Object invoke(Object arg) {
        int mode = this.mode;
        Unit unit = Unit.INSTANCE;
        List items = this.items;
        MainActivity activity = this.activity;
        // The index must lie within `items`, since `get` is called with no range check. An index
        // outside it throws.
        int index = ((Integer) arg).intValue();
        switch (mode) {
            case 0:
                activity.showItemMenu(((LibraryProgress) items.get(index)).series, activity.durationView);
                return unit;
            default:
                activity.submitSearch(((RecentSearch) items.get(index)).query, ((RecentSearch) items.get(index)).type);
                return unit;
        }
    }
}
