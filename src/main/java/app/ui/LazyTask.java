/*
 * Runs one deferred action on a single series for MainActivity, chosen by branch. Branch 4 removes
 * the series from the library and dispatches update 15 with false, and branch 2 opens the series
 * detail from the grid; both return Unit. Every other branch, including 0, 1, 3 and any unlisted
 * value, returns the download store's progress for the series id.
 */
package app.ui;

import com.welvaza.nativeapp.MainActivity;

import app.playback.Series;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LazyTask implements Function0 {
    public final int branch;
    public final MainActivity activity;
    public final Series item;

    public LazyTask(final MainActivity activity, final Series item, final int branch) {
        this.branch = branch;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        switch (this.branch) {
            default: {
                return this.activity.getDownloadStore().getProgress(this.item.id);
            }
            case 4: {
                this.activity.library.removeSeries(this.item.id);
                MainActivity.dispatchUpdate(15, this.activity, false);
                return Unit.INSTANCE;
            }
            case 3: {
                return this.activity.getDownloadStore().getProgress(this.item.id);
            }
            case 2: {
                MainActivity.showDetailFromGrid$default(this.activity, this.item, false, null, 6);
                return Unit.INSTANCE;
            }
            case 1: {
                return this.activity.getDownloadStore().getProgress(this.item.id);
            }
            case 0: {
                return this.activity.getDownloadStore().getProgress(this.item.id);
            }
        }
    }
}
