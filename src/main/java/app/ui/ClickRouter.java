/*
 * Routes a view click to one of five handlers, picked by kind, and reads its three Object slots
 * with casts that depend on that kind. Kinds 0 and 2 dismiss an AlertDialog and then hand control
 * to an account menu or to a series action. Kind 1 installs a freshly loaded CatalogPage into
 * MainActivity state, relabels the source text and either updates the list adapter in place or
 * rebuilds the list container. Kind 3 and the default branch open a series detail or item-click
 * callback, passing along the poster image of the tapped card.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.playback.CatalogPage;
import app.playback.ComicRanking;
import app.playback.Series;

import androidx.recyclerview.widget.RecyclerView;

import com.welvaza.nativeapp.MainActivity;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class ClickRouter implements View.OnClickListener {
    /**
     * The three slots have no fixed types; each case casts them to what it expects, so building a
     * router with the wrong objects for its kind fails with ClassCastException only when the view
     * is clicked.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    // Selects which of the bundled click handlers runs
    public final int kind;

    public ClickRouter(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                // The dialog is dismissed before the account menu is shown, so the menu does not
                // open underneath it.
                Dialog dialog = (AlertDialog) this.first;
                AccountManager accountController = (AccountManager) this.second;
                Activity activity = (Activity) this.third;
                dialog.dismiss();
                accountController.showAccountMenu(activity);
                return;
            }
            case 1: {
                MainActivity mainActivity = (MainActivity) this.first;
                CatalogPage catalogPage = (CatalogPage) this.second;
                LinearLayout linearLayout = (LinearLayout) this.third;
                // The focused position is saved before results, hasMore and the ranking are
                // replaced, so it reflects the list that is about to be swapped out.
                mainActivity.saveFocusedPosition();
                mainActivity.results = catalogPage.items;
                mainActivity.hasMore = catalogPage.hasMore;
                mainActivity.catalogAdapter2 = catalogPage.ranking;
                // A newly applied page resets paging to index 1 and clears the previous-ranking
                // flag, so the catalog is treated as a first page.
                mainActivity.pageIndex = 1;
                mainActivity.hasPreviousRanking = false;
                TextView textView = mainActivity.qualityView;
                if (textView != null) {
                    ComicRanking comicRanking = mainActivity.catalogAdapter2;
                    String string;
                    // The label uses the ranking's updatedText when it is non-null and not blank;
                    // a missing ranking or a blank text falls back to "来源：红果" +
                    // backdropState.label + "热播榜", so a label of X gives "来源：红果X热播榜".
                    if (comicRanking != null) {
                        string = comicRanking.updatedText;
                        if (string == null || StringsKt.isBlank(string)) {
                            string = "来源：红果" + mainActivity.backdropState.label + "热播榜";
                        }
                        if (string == null) {
                            string = "来源：红果" + mainActivity.backdropState.label + "热播榜";
                        }
                    } else {
                        string = "来源：红果" + mainActivity.backdropState.label + "热播榜";
                    }
                    textView.setText(string);
                }
                // The value passed to setEpisodes is 0 while more pages remain and 2 once hasMore
                // is false.
                int i3 = 0;
                EpisodeListAdapter episodeListAdapter = mainActivity.catalogAdapter;
                // The adapter is updated in place only when it exists, its cloudOffset matches the
                // current columnCount and catalogList is still a direct child of this container;
                // otherwise the container is emptied and rebuilt through updateList.
                if (episodeListAdapter != null && episodeListAdapter.cloudOffset == mainActivity.columnCount) {
                    View view2 = mainActivity.catalogList;
                    if ((view2 != null ? view2.getParent() : null) == linearLayout) {
                        List list = catalogPage.items;
                        if (!mainActivity.hasMore) {
                            i3 = 2;
                        }
                        episodeListAdapter.setEpisodes(i3, list);
                        mainActivity.onCatalogUpdated();
                    } else {
                        // Rebuilding discards the container's children, so any view state the
                        // in-place path would keep is lost here.
                        linearLayout.removeAllViews();
                        MainActivity.updateList(mainActivity, linearLayout, true, false, false, 24);
                    }
                } else {
                    linearLayout.removeAllViews();
                    MainActivity.updateList(mainActivity, linearLayout, true, false, false, 24);
                }
                View view3 = mainActivity.footerView;
                if (view3 != null) {
                    // Posting to the footer view defers DelayedAction mode 25 until after the
                    // current layout pass; with no footer view nothing is scheduled.
                    view3.post(new DelayedAction(mainActivity, 25));
                    return;
                }
                return;
            }
            case 2: {
                Ref.ObjectRef dialogRef = (Ref.ObjectRef) this.first;
                MainActivityActions2 mainActivityActions2 = (MainActivityActions2) this.second;
                Series series = (Series) this.third;
                // A Ref whose element was never set throws UninitializedPropertyAccessException
                // naming "dialog", instead of a NullPointerException on dismiss.
                Object e = dialogRef.element;
                if (e == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dialog");
                    throw null;
                }
                ((AlertDialog) e).dismiss();
                mainActivityActions2.invoke(series);
                return;
            }
            case 3: {
                SearchBarHelper searchBarHelper = (SearchBarHelper) this.first;
                ProgressHolder progressHolder = (ProgressHolder) this.second;
                PosterCard posterCard = (PosterCard) this.third;
                // The detail screen is opened from the search helper's activity with the series of
                // the progress entry and the card's current poster image.
                MainActivity.showDetailFromGrid(searchBarHelper.activity, progressHolder.progress.series, false, posterCard.getImage(), 2);
                return;
            }

            default: {
                CatalogController galleryAdapter = (CatalogController) this.first;
                RecyclerView.ViewHolder itemAdapterHolder = (RecyclerView.ViewHolder) this.second;
                PosterCard posterCard = (PosterCard) this.third;
                // getOrNull returns null when the holder's index lies outside the differ's current
                // list, for example index 5 in a list of 3, so a click on a stale holder, or on a
                // cell with no series, does nothing.
                List currentList = galleryAdapter.differ.getCurrentList();
                Intrinsics.checkNotNullExpressionValue(currentList, "getCurrentList(...)");
                SeriesCell seriesCell = (SeriesCell) CollectionsKt.getOrNull(currentList, ((PlaceholderViewHolder) itemAdapterHolder).itemIndex());
                if (seriesCell != null) {
                    Series series = seriesCell.series;
                    if (series != null) {
                        galleryAdapter.onItemClick.invoke(series, posterCard.getImage());
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }
}
