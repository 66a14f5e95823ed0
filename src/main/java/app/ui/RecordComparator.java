/*
 * Sorts series newest first by a timestamp looked up per series id in the activity's library: mode
 * 0 uses library progress updatedAt and any other mode uses favorite update checkedAt. A series
 * with no record, or a null time, counts as time 0 and so sorts after every series with a positive
 * time. Each comparison does two lookups and throws if the activity's library has not been set
 * yet.
 */
package app.ui;

import app.playback.FavoriteUpdate;
import app.playback.LibraryProgress;
import app.playback.Series;
import com.welvaza.nativeapp.MainActivity;
import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;

/** Orders series newest first, by library progress update time (mode 0) or by favorite check time. */
public final class RecordComparator implements Comparator {

    public final MainActivity activity;
    public final int mode;

    public RecordComparator(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final int compare(Object obj, Object other) {
        switch (mode) {
            case 0: {
                Series lastViewed = (Series) other;
                Series nowPlaying = (Series) obj;
                MainActivity activity = this.activity;
                LibraryRepository repository = activity.library;
                long lastViewedOrDefaultTime = 0;
                if (repository == null) {
                    // Throws UninitializedPropertyAccessException, so the null assignment after it
                    // is never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("library");
                    repository = null;
                }
                LibraryProgress progress = repository.getProgress(lastViewed.id);
                Long lastViewedTime = progress != null ? progress.updatedAt : null;
                // The second argument's time is computed first because it becomes the left side of
                // the comparison.
                long lastViewedTimeOrDefault = lastViewedTime != null ? lastViewedTime : 0;
                LibraryRepository library = activity.library;
                if (library == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("library");
                    library = null;
                }
                LibraryProgress progress2 = library.getProgress(nowPlaying.id);
                Long nowPlayingTime = progress2 != null ? progress2.updatedAt : null;
                if (nowPlayingTime != null) {
                    lastViewedOrDefaultTime = nowPlayingTime;
                }
                // Swapping the sides gives descending order: if obj was updated at 200 and other
                // at 100, compareValues(100, 200) is negative and obj sorts first.
                return ComparisonsKt.compareValues(lastViewedTimeOrDefault, lastViewedOrDefaultTime);
            }
            default: {
                Series lastViewed2 = (Series) other;
                Series nowPlaying2 = (Series) obj;
                MainActivity activity2 = this.activity;
                LibraryRepository repository2 = activity2.library;
                long lastViewedOrDefaultTime2 = 0;
                if (repository2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("library");
                    repository2 = null;
                }
                // Same lookup as mode 0 but through favorite updates, with checkedAt as the time.
                FavoriteUpdate update = repository2.getFavoriteUpdate(lastViewed2.id);
                Long checkedAt = update != null ? update.checkedAt : null;
                long checkedAtTimeOrDefault = checkedAt != null ? checkedAt : 0;
                LibraryRepository library2 = activity2.library;
                if (library2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("library");
                    library2 = null;
                }
                FavoriteUpdate update2 = library2.getFavoriteUpdate(nowPlaying2.id);
                Long nowPlayingCheckedAtTime = update2 != null ? update2.checkedAt : null;
                if (nowPlayingCheckedAtTime != null) {
                    lastViewedOrDefaultTime2 = nowPlayingCheckedAtTime;
                }
                // Descending by checkedAt, with missing checks treated as 0 and placed last.
                return ComparisonsKt.compareValues(checkedAtTimeOrDefault, lastViewedOrDefaultTime2);
            }
        }
    }
}
