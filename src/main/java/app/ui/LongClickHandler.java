/*
 * Handles long presses on three kinds of cards, with the mode chosen at construction deciding how
 * the owner, item and card view are cast. Mode 0 records the series id on MainActivity and opens
 * its item menu. Mode 1 opens a two-entry popup for a recently watched entry, to resume it or
 * remove it from the list. Other modes look up the series of a catalog cell by adapter index:
 * favorites get their own popup, other series the activity's item menu. The press is consumed in
 * every case except a catalog cell with no series.
 */
package app.ui;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.welvaza.nativeapp.MainActivity;

import app.playback.LibraryProgress;
import app.playback.Series;

import java.util.List;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class LongClickHandler implements View.OnLongClickListener {
    /**
     * Fixes which casts in onLongClick are valid: a handler built with mismatched owner or item
     * types fails with a ClassCastException on the first long press.
     */
    public final int mode;
    public final Object owner;
    public final Object item;
    public final LinearLayout card;

    public LongClickHandler(Object owner, Object item, LinearLayout linearLayout, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.item = item;
        this.card = linearLayout;
    }

    @Override
    public final boolean onLongClick(View view) {
        int mode = this.mode;
        LinearLayout linearLayout = this.card;
        Object owner = this.owner;
        boolean handled = false;
        Object item = this.item;
        switch (mode) {
            case 0:
                MainActivity mainActivity = (MainActivity) owner;
                Series series = (Series) item;
                mainActivity.lastQuery2 = series.id;
                MainActivity.showItemMenu(mainActivity, series, linearLayout);
                return true;
            case 1:
                ProgressHolder progressHolder = (ProgressHolder) owner;
                SearchBarHelper searchBarHelper = (SearchBarHelper) item;
                PosterCard posterCard = (PosterCard) linearLayout;
                LibraryProgress libraryProgress = progressHolder.progress;
                ContextThemeWrapper wrapWithTheme = AppTheme.wrapWithTheme(searchBarHelper.activity);
                PopupMenu popupMenu = new PopupMenu(wrapWithTheme, posterCard);
                // Item ids 0 and 1 are what MenuItemClickListener receives to tell resuming from
                // removing.
                popupMenu.getMenu().add(0, 0, 0, "继续播放");
                popupMenu.getMenu().add(0, 1, 1, "从最近观看中移除");
                popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(searchBarHelper, libraryProgress));
                popupMenu.show();
                return true;
            default:
                CatalogController galleryAdapter = (CatalogController) owner;
                RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) item;
                PosterCard posterCard2 = (PosterCard) linearLayout;
                // The index is resolved against the differ's current list, so it follows the data
                // the adapter is showing now.
                List list = galleryAdapter.differ.getCurrentList();
                Intrinsics.checkNotNullExpressionValue(list, "getCurrentList(...)");
                // getOrNull turns an index outside the current list into null, so a stale holder
                // leaves the press unconsumed instead of throwing.
                SeriesCell seriesCell = (SeriesCell) CollectionsKt.getOrNull(list, ((PlaceholderViewHolder) holder).itemIndex());
                if (seriesCell != null) {
                    Series series2 = seriesCell.series;
                    if (series2 != null) {
                        MainActivity mainActivity2 = galleryAdapter.activity;
                        // The favorites' own menu (取消收藏 / 离线缓存) is for a favorite; any other card opens the item menu.
                        if (!mainActivity2.favorites().isFavorite(series2.id)) {
                            MainActivity.showItemMenu(mainActivity2, series2, posterCard2);
                            return true;
                        }
                        // The task and the popup anchor on the pressed poster card, and the popup
                        // is themed through the activity.
                        ActionTask2 actionTask2 = new ActionTask2(posterCard2, galleryAdapter, series2, 10);
                        ContextThemeWrapper wrapWithTheme2 = AppTheme.wrapWithTheme(mainActivity2);
                        PopupMenu popupMenu2 = new PopupMenu(wrapWithTheme2, posterCard2);
                        popupMenu2.getMenu().add(0, 0, 0, mainActivity2.favorites().isFavorite(series2.id) ? "取消收藏" : "收藏");
                        // Menu id 0 is the favorite toggle and id 1 the offline cache entry, which
                        // PopupMenuClickListener tells apart.
                        popupMenu2.getMenu().add(0, 1, 1, "离线缓存");
                        popupMenu2.setOnMenuItemClickListener(new PopupMenuClickListener(mainActivity2, series2, actionTask2));
                        popupMenu2.show();
                        handled = true;
                    }
                }
                return handled;
        }
    }
}
