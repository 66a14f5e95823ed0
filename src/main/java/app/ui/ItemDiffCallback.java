/*
 * DiffUtil callback for SeriesCell rows that uses the owning CatalogController's activity to
 * resolve artwork. A row keeps its identity while its series id stays the same. It is redrawn when
 * the title, badge, release, resolved artwork, favorite, rank or finished state changes.
 */
package app.ui;

import app.playback.Series;
import com.welvaza.nativeapp.MainActivity;
import androidx.recyclerview.widget.DiffUtil;
import kotlin.jvm.internal.Intrinsics;

public final class ItemDiffCallback extends DiffUtil.ItemCallback {
    public final CatalogController owner;

    public ItemDiffCallback(CatalogController owner) {
        this.owner = owner;
    }

    @Override
    public final boolean areContentsTheSame(Object oldObject, Object newObject) {
        SeriesCell oldItem = (SeriesCell) oldObject;
        SeriesCell newItem = (SeriesCell) newObject;
        MainActivity activity = this.owner.activity;
        Series series = oldItem.series;
        Series series2 = newItem.series;
        // Covers are compared after `resolveArtwork`, with a missing series or cover resolved as
        // the empty string. Two raw covers that resolve to the same value therefore leave the row
        // alone.
        return Intrinsics.areEqual(series != null ? series.title : null, series2 != null ? series2.title : null) && Intrinsics.areEqual(series != null ? series.badge : null, series2 != null ? series2.badge : null) && Intrinsics.areEqual(series != null ? series.release : null, series2 != null ? series2.release : null) && activity.resolveArtwork(series != null && series.cover != null ? series.cover : "").equals(activity.resolveArtwork(series2 != null && series2.cover != null ? series2.cover : "")) && oldItem.favorite == newItem.favorite && oldItem.rank == newItem.rank && oldItem.finished == newItem.finished;
    }

    @Override
    public final boolean areItemsTheSame(Object oldObject, Object newObject) {
        SeriesCell oldItem = (SeriesCell) oldObject;
        SeriesCell newItem = (SeriesCell) newObject;
        Series series = oldItem.series;
        String str = null;
        String str2 = series != null ? series.id : null;
        Series series2 = newItem.series;
        if (series2 != null) {
            str = series2.id;
        }
        // Two cells without a series, or with null ids, count as the same item.
        return Intrinsics.areEqual(str2, str);
    }
}
