/*
 * Click handler for the favorite button. It flags the favorite monitor, toggles the series in the
 * library, and redraws the label, icon and selected state from the new favorite status. The detail
 * is read through the shared reference at click time, so the click acts on whatever detail that
 * reference holds then.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.playback.SeriesDetail;
import app.playback.Series;

import com.welvaza.nativeapp.MainActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class FavoriteClickListener implements View.OnClickListener {
    public final ActivityHost activity;
    public final Library library;
    public final Ref.ObjectRef detailRef;
    public final TextView label;
    public final ImageView icon;
    public final LinearLayout view;

    public FavoriteClickListener(ActivityHost activity, Library library, Ref.ObjectRef detailRef, TextView label, ImageView icon, LinearLayout view) {
        this.activity = activity;
        this.library = library;
        this.detailRef = detailRef;
        this.label = label;
        this.icon = icon;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity.activity;
        FavoriteMonitor favoriteMonitor = mainActivity.favoriteMonitor;
        // Throws if the activity's favoriteMonitor has not been initialized yet.
        if (favoriteMonitor == null) {
            Intrinsics.throwUninitializedPropertyAccessException("favoriteMonitor");
            throw null;
        }
        favoriteMonitor.markChanged();
        Ref.ObjectRef detailRef = this.detailRef;
        Series series = ((SeriesDetail) detailRef.element).series;
        Library library = this.library;
        // True means the series is now a favorite; false means it was just removed.
        boolean zD0 = library.toggleFavorite(series);
        if (zD0) {
            // On adding, the detail's episode count is recorded with the current time. Nothing is
            // recorded when the detail has no episodes or the series was removed.
            if (!((SeriesDetail) detailRef.element).episodes.isEmpty()) {
                Library library2 = this.library;
                String str = ((SeriesDetail) detailRef.element).series.id;
                Library.updateEpisodeCount$default(library2, str, ((SeriesDetail) detailRef.element).episodes.size(), System.currentTimeMillis(), null, 16);
            }
        }
        // The label switches between the favorited and plain wording, and the icon drops to 45%
        // opacity when not favorited. The content description copies the label, so accessibility
        // reads the same text.
        this.label.setText(zD0 ? "已收藏" : "收藏");
        this.icon.setAlpha(zD0 ? 1.0f : 0.45f);
        View view2 = this.view;
        view2.setSelected(zD0);
        view2.setContentDescription(this.label.getText());
    }
}
