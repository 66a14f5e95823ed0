/*
 * DiffUtil callback comparing two series lists laid out as adapter rows: data rows, the inserted
 * rows an EpisodeListAdapter keeps by position, and an optional footer. The adapter maps each row
 * position to an inserted row, the footer or a data index, and the activity supplies the current
 * ranking so that a rank change counts as a content change.
 */
package app.ui;

import app.playback.ComicRanking;
import app.playback.RankPosition;
import app.playback.Series;

import com.welvaza.nativeapp.MainActivity;

import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.DiffUtil;

public final class PlaylistDiffCallback extends DiffUtil.Callback {
    public final List oldItems;
    public final EpisodeListAdapter mapping;
    public final int oldExtra;
    public final List newItems;
    public final int newExtra;
    public final MainActivity activity;

    public PlaylistDiffCallback(List oldItems, EpisodeListAdapter mapping, int oldExtra, List newItems, int newExtra, MainActivity mainActivity) {
        this.oldItems = oldItems;
        this.mapping = mapping;
        this.oldExtra = oldExtra;
        this.newItems = newItems;
        this.newExtra = newExtra;
        this.activity = mainActivity;
    }

    @Override
    public final int getOldListSize() {
        int base = oldItems.size();
        // Rows = data items + inserted rows + 1 footer when oldExtra is nonzero; 10 items, 2
        // inserted rows and oldExtra 3 give 13.
        return ((Map) mapping.insertedItems).size() + base + (oldExtra != 0 ? 1 : 0);
    }

    @Override
    public final int getNewListSize() {
        int base = newItems.size();
        return ((Map) mapping.insertedItems).size() + base + (newExtra != 0 ? 1 : 0);
    }

    @Override
    public final boolean areContentsTheSame(int oldPos, int newPos) {
        EpisodeListAdapter adapter = mapping;
        if (adapter.isInsertedPosition(oldPos) || adapter.isInsertedPosition(newPos)) {
            // Both lookups use the adapter's single insertedItems map, so an inserted row matches
            // only when the other position holds an equal value.
            Object oldValue = ((Map) adapter.insertedItems).get(oldPos);
            Object newValue = ((Map) adapter.insertedItems).get(newPos);
            return Intrinsics.areEqual(oldValue, newValue);
        }

        if (adapter.isFooterPosition(oldPos) || adapter.isFooterPosition(newPos)) {
            // A footer row keeps its content only while the extra value is unchanged.
            return oldExtra == newExtra;
        }

        // toDataPosition turns a row position into an index into each list.
        int oldDataPos = adapter.toDataPosition(oldPos);
        int newDataPos = adapter.toDataPosition(newPos);

        Series oldItem = (Series) oldItems.get(oldDataPos);
        Series newItem = (Series) newItems.get(newDataPos);

        if (!Intrinsics.areEqual(oldItem, newItem)) {
            return false;
        }

        // Equal series also need an equal rank entry: the old one from the ranking the rows were
        // bound with, the new one from the current ranking. An entry is null when there is no
        // ranking or the id has no position.
        MainActivity activity = this.activity;
        ComicRanking oldPos2 = mapping.boundRanking;
        RankPosition oldVal = null;
        RankPosition newVal = null;
        if (oldPos2 != null) {
            oldVal = (RankPosition) oldPos2.positions.get(oldItem.id);
        }
        ComicRanking newPos2 = activity.catalogAdapter2;
        if (newPos2 != null) {
            newVal = (RankPosition) newPos2.positions.get(newItem.id);
        }
        return Intrinsics.areEqual(oldVal, newVal);
    }

    @Override
    public final boolean areItemsTheSame(int oldPos, int newPos) {
        List oldItems = this.oldItems;
        int oldListSize = oldItems.size();
        EpisodeListAdapter adapter = this.mapping;
        // The footer sits just past the data and inserted rows: 10 items and 2 inserted rows put
        // it at position 12.
        boolean oldIsFooterPos = oldPos == oldListSize + ((Map) adapter.insertedItems).size();
        List newItems = this.newItems;
        int newListSize = newItems.size();
        boolean newIsFooterPos = newPos == newListSize + ((Map) adapter.insertedItems).size();

        // A footer never pairs with a non-footer row.
        boolean isFooterSame = oldIsFooterPos == newIsFooterPos;
        if (!isFooterSame) {
            return false;
        }

        if (!oldIsFooterPos) {
            boolean oldIsInserted = adapter.isInsertedPosition(oldPos);
            boolean newIsInserted = adapter.isInsertedPosition(newPos);
            boolean isInsertedSame = oldIsInserted == newIsInserted;
            if (!isInsertedSame) {
                return false;
            }

            // Data rows are the same item when their series ids match; all other fields are left
            // to areContentsTheSame.
            if (!adapter.isInsertedPosition(oldPos)) {
                int dataPos = adapter.toDataPosition(oldPos);
                Series oldSeries = (Series) oldItems.get(dataPos);
                String oldId = oldSeries.id;

                dataPos = adapter.toDataPosition(newPos);
                Series newSeries = (Series) newItems.get(dataPos);
                String newId = newSeries.id;

                return Intrinsics.areEqual(oldId, newId);
            }
        }

        // Reached for two footers or two inserted rows, which count as the same item.
        return true;
    }
}
