/*
 * A zero-argument Kotlin function that runs one of two actions for a series screen in
 * MainActivity. Mode 0 toggles the series' favorite state in the activity's library and relabels a
 * TextView; any other mode opens the activity's number pad so an episode can be picked. Both
 * actions read the series and the TextView from shared Ref holders, so the caller can fill or swap
 * them after this object exists. Both do nothing while the guard holder is non-null, and both
 * return Unit.
 */
package app.ui;

import android.widget.TextView;

import app.playback.SeriesDetail;
import app.core.MultiStateHolder;

import com.welvaza.nativeapp.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class EpisodeActionHandler implements Function0 {
    public final int mode;
    public final Ref.ObjectRef guard;
    public final MainActivity activity;
    public final Ref.ObjectRef seriesRef;
    public final Ref.ObjectRef labelRef;

    public EpisodeActionHandler(Ref.ObjectRef guard, MainActivity activity, Ref.ObjectRef seriesHolder, Ref.ObjectRef labelHolder, int i) {
        this.mode = i;
        this.guard = guard;
        this.activity = activity;
        this.seriesRef = seriesHolder;
        this.labelRef = labelHolder;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // seriesRef must hold a SeriesDetail and labelRef a TextView by the time invoke runs; the
        // casts below throw ClassCastException otherwise.
        Ref.ObjectRef favoriteButton = this.labelRef;
        Ref.ObjectRef series = this.seriesRef;
        MainActivity activity = this.activity;
        Ref.ObjectRef guard = this.guard;
        switch (this.mode) {
            case 0:
                // toggle the favorite state and update the button label
                if (guard.element == null) {
                    FavoriteMonitor favoriteMonitor = activity.favoriteMonitor;
                    favoriteMonitor.refresh();
                    LibraryRepository library = activity.library;
                    // toggleFavorite returns the new state: true means the series is now a
                    // favorite, and that one value drives both the update below and the label
                    // choice.
                    boolean favorited = library.toggleFavorite(((SeriesDetail) series.element).series);
                    if (favorited) {
                        LibraryRepository library2 = activity.library;
                        SeriesDetail seriesDetail = (SeriesDetail) series.element;
                        // Only when the series has just become a favorite, its library entry is
                        // updated with the series id, the current episode count and the current
                        // wall-clock time in milliseconds.
                        LibraryRepository.updateFavorite(library2, seriesDetail.series.id, seriesDetail.episodes.size(), System.currentTimeMillis(), null, 16);
                    }
                    TextView textView = (TextView) favoriteButton.element;
                    // The label takes one text when the series is favorited and the other when it
                    // is not, so it always matches the value toggleFavorite returned.
                    textView.setText(favorited ? "已收藏" : "收藏");
                }
                return Unit.INSTANCE;
            default:
                // open the episode number pad
                if (guard.element == null) {
                    MultiStateHolder multiStateHolder = activity.tvTools;
                    // The pad is sized to the series' episode count and starts at
                    // activity.currentIndex. The same TextView is passed along, and a
                    // MainActivityActions2 built on the activity serves as its callback.
                    int size2 = ((SeriesDetail) series.element).episodes.size();
                    int i3 = activity.currentIndex;
                    TextView textView2 = (TextView) favoriteButton.element;
                    multiStateHolder.showNumberPad(size2, i3, textView2, new MainActivityActions2(activity, 3));
                }
                return Unit.INSTANCE;
        }
    }
}
