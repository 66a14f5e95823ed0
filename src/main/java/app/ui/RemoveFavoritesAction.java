/*
 * Unfavorites each series in the given list through the activity's library, then clears the
 * selection, resets the fullscreen flag, refreshes state 15 and toasts how many were removed.
 */
package app.ui;

import android.widget.Toast;

import app.playback.Series;

import com.welvaza.nativeapp.MainActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Edit mode on the favorites tab: unfavorites the chosen series (their history stays) and leaves edit mode. */
public final class RemoveFavoritesAction implements Function0 {
    public final List series;
    public final MainActivity activity;

    public RemoveFavoritesAction(List series, MainActivity activity) {
        this.series = series;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        MainActivity activity = this.activity;
        activity.favoriteMonitor.markChanged();
        for (Object item : this.series) {
            // Each element is cast to Series, so a non-Series element throws and stops the loop.
            activity.library.setFavorite(((Series) item).id, false);
        }
        activity.selectedIds.clear();
        activity.fullscreen = false;
        MainActivity.updateState(15, activity, false);
        // The count is the list's size, duplicates included: three entries show 3.
        Toast.makeText(activity, "已取消收藏 " + this.series.size() + " 部", Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }
}
