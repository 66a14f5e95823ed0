/*
 * Refreshes an episode detail screen in place when a new SeriesDetail arrives. invoke swaps the
 * shared detail holder, rebuilds the play state, and rewrites the texts and the favorite button.
 * It reloads artwork only when the cover changes, then rebinds seasons, the episode list and the
 * toggle through EpisodePanel helpers. The scroll offset and content top are captured before any
 * change and handed to a pre-draw listener. Finally the activity is asked to load more data for
 * the new detail, through a callback that shares the same views, maps and holders.
 */
package app.ui;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.playback.Series;
import app.playback.SeriesDetail;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.ranges.RangesKt;
import kotlin.Unit;

import java.util.LinkedHashMap;

public final class EpisodeBinder implements Function1 {

    public final FrameLayout lowerFrame;

    /**
     * Shared holder of the detail being shown. Other binders read it, so it is updated before any
     * of them is called.
     */
    public final Ref.ObjectRef episodeRef;

    public final ScrollView scrollView;

    public final LinearLayout contentLayout;
    public final EpisodePanel viewModel;

    /**
     * Holds the Playback built for the current detail; the label views and the page index read
     * from it.
     */
    public final Ref.ObjectRef playStateRef;
    /**
     * Cleared to null for every new detail, then handed to the season, list and toggle binders.
     */
    public final Ref.ObjectRef pendingRef;

    public final TextView titleView;

    public final TextView subtitleView;
    public final TextView infoView;

    public final TextView descriptionView;

    public final TextView labelView;

    public final LinearLayout actionView;
    public final LibraryRepository repository;

    public final TextView favoriteText;

    public final ImageView favoriteIcon;

    public final LinearLayout favoriteButton;

    public final ImageView posterView;

    public final ImageView backdropView;

    /**
     * Current page of the episode list, derived from the play state's current index divided by
     * 100.
     */
    public final Ref.IntRef indexHolder;

    public final LinearLayout rootView;

    public final TextView scoreView;

    public final TextView statusView;

    public final LinkedHashMap seasonsMap;

    public final LinkedHashMap episodesMap;

    public final HorizontalScrollView seasonScroll;

    public final LinearLayout seasonRow;

    public final LinearLayout episodeRow;

    public final Ref.ObjectRef toggleRef;

    public final Ref.IntRef pageHolder;

    public final ImageView toggleIcon;

    public final FrameLayout upperFrame;

    public EpisodeBinder(Ref.ObjectRef dialogHolder, ScrollView scrollView, LinearLayout linearLayout, EpisodePanel episodePanel, Ref.ObjectRef dialogHolder2, Ref.ObjectRef dialogHolder3, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, LinearLayout linearLayout2, LibraryRepository libraryRepository, TextView textView6, ImageView imageView, LinearLayout linearLayout3, ImageView imageView2, ImageView imageView3, Ref.IntRef intHolder, LinearLayout linearLayout4, TextView textView7, TextView textView8, LinkedHashMap linkedHashMap, LinkedHashMap linkedHashMap2, HorizontalScrollView horizontalScrollView, LinearLayout linearLayout5, LinearLayout linearLayout6, Ref.ObjectRef dialogHolder4, Ref.IntRef intHolder2, ImageView imageView4, FrameLayout frameLayout, FrameLayout frameLayout2) {
        this.episodeRef = dialogHolder;
        this.scrollView = scrollView;
        this.contentLayout = linearLayout;
        this.viewModel = episodePanel;
        this.playStateRef = dialogHolder2;
        this.pendingRef = dialogHolder3;
        this.titleView = textView;
        this.subtitleView = textView2;
        this.infoView = textView3;
        this.descriptionView = textView4;
        this.labelView = textView5;
        this.actionView = linearLayout2;
        this.repository = libraryRepository;
        this.favoriteText = textView6;
        this.favoriteIcon = imageView;
        this.favoriteButton = linearLayout3;
        this.posterView = imageView2;
        this.backdropView = imageView3;
        this.indexHolder = intHolder;
        this.rootView = linearLayout4;
        this.scoreView = textView7;
        this.statusView = textView8;
        this.seasonsMap = linkedHashMap;
        this.episodesMap = linkedHashMap2;
        this.seasonScroll = horizontalScrollView;
        this.seasonRow = linearLayout5;
        this.episodeRow = linearLayout6;
        this.toggleRef = dialogHolder4;
        this.pageHolder = intHolder2;
        this.toggleIcon = imageView4;
        this.upperFrame = frameLayout;
        this.lowerFrame = frameLayout2;
    }

    @Override // functions.Consumer
    public final Object invoke(Object obj) {
        SeriesDetail seriesDetail = (SeriesDetail) obj;
        Intrinsics.checkNotNullParameter(seriesDetail, "next");
        Ref.ObjectRef dialogHolder = this.episodeRef;
        // The previous cover is read before the holder is overwritten, so the comparison further
        // down can skip reloading unchanged images.
        String oldCover = ((SeriesDetail) dialogHolder.element).series.cover;
        // The scroll position and content top are captured before rebinding changes the layout,
        // and are passed to ScrollToItemListener.
        int scrollY = this.scrollView.getScrollY();
        int top = this.contentLayout.getTop();
        dialogHolder.element = seriesDetail;
        Series series = seriesDetail.series;
        String str = series.id;
        String newCover = series.cover;
        EpisodePanel episodePanel = this.viewModel;
        episodePanel.coverId = str;
        MainActivityState mainActivityActions = episodePanel.appState;
        Playback playState = episodePanel.buildPlayState(seriesDetail);
        Ref.ObjectRef dialogHolder2 = this.playStateRef;
        dialogHolder2.element = playState;
        Ref.ObjectRef dialogHolder3 = this.pendingRef;
        // Nothing pending from the previous detail carries over.
        dialogHolder3.element = null;
        this.titleView.setText(series.title);
        this.subtitleView.setText(series.title);
        EpisodePanel.bindScore(this.scoreView, seriesDetail);
        this.infoView.setText(EpisodePanel.buildInfoLine(seriesDetail));
        EpisodePanel.bindStatus(this.statusView, seriesDetail);
        // A blank description, including one of only whitespace, shows a fixed placeholder text.
        this.descriptionView.setText(StringsKt.isBlank(series.description) ? "暂无简介" : series.description);
        TextView textView = this.labelView;
        textView.setText(((Playback) dialogHolder2.element).label);
        LinearLayout linearLayout = this.actionView;
        linearLayout.setContentDescription(((Playback) dialogHolder2.element).label);
        boolean isFavorite = this.repository.isFavorite(str);
        String str2 = isFavorite ? "已收藏" : "收藏";
        TextView textView2 = this.favoriteText;
        textView2.setText(str2);
        // The icon is drawn at 45 percent opacity when not a favorite and at full opacity when it
        // is.
        float alpha = isFavorite ? 1.0f : 0.45f;
        ImageView imageView = this.favoriteIcon;
        imageView.setAlpha(alpha);
        LinearLayout linearLayout2 = this.favoriteButton;
        linearLayout2.setSelected(isFavorite);
        // The button's accessibility description follows the label just set.
        linearLayout2.setContentDescription(textView2.getText());
        // areEqual treats two null covers as equal, so images reload only when the cover value
        // actually differs.
        if (!Intrinsics.areEqual(newCover, oldCover)) {
            mainActivityActions.loadImage(this.posterView, newCover);
            mainActivityActions.loadImage(this.backdropView, newCover);
        }
        // Example: currentIndex 250 gives page 2, which is clamped to 1 when there are 2 pages.
        // pageCount must be at least 1, because coerceIn throws when the maximum is below the
        // minimum.
        this.indexHolder.element = RangesKt.coerceIn(((Playback) dialogHolder2.element).currentIndex / 100, 0, EpisodePanel.pageCount(dialogHolder) - 1);
        // The three binders read the holders updated above, so they must run after the new detail
        // and play state are stored.
        EpisodePanel.bindSeasons(dialogHolder, this.seasonsMap, this.contentLayout, this.episodesMap, this.seasonScroll, this.seasonRow, this.viewModel, dialogHolder3, seriesDetail);
        EpisodePanel.bindEpisodeList(this.viewModel, this.episodeRow, this.indexHolder, this.pageHolder, dialogHolder3, dialogHolder, this.toggleRef, dialogHolder2);
        EpisodePanel.bindToggle(dialogHolder3, this.toggleIcon, dialogHolder, linearLayout, linearLayout2, this.toggleRef, this.viewModel, this.episodesMap, null);
        ViewTreeObserver viewTreeObserver = this.rootView.getViewTreeObserver();
        // The listener is registered on the root view's observer and receives the saved offsets,
        // so it can adjust scrolling once the new content is laid out.
        viewTreeObserver.addOnPreDrawListener(new ScrollToItemListener(viewTreeObserver, this.upperFrame, this.lowerFrame, dialogHolder, seriesDetail, scrollY, this.scrollView, this.contentLayout, top));
        // The callback receives the same views, maps and pending holder, so loaded data can update
        // this screen.
        this.viewModel.activity.loadData(seriesDetail, new EpisodeLoadCallback(dialogHolder, this.infoView, this.viewModel, this.scoreView, this.statusView, this.seasonsMap, this.contentLayout, this.episodesMap, this.seasonScroll, this.seasonRow, dialogHolder3, 0));
        return Unit.INSTANCE;
    }
}
