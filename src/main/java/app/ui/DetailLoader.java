/*
 * Applies a freshly loaded series detail to an already built detail page, but only while the
 * result still belongs to the latest request and the page is still on screen. It merges the loaded
 * data with the series the page was opened with, stores the result in the shared detail holder and
 * on the activity, and works out which episode playback should resume at. It then rewrites the
 * titles, buttons, artwork and the episode and season sections. The many Ref holders are shared
 * with the page builders and listeners, so other handlers see the values written here. It finishes
 * by registering a pre-draw listener with the old scroll offsets, starting a further data load and
 * prefetching episodes.
 */
package app.ui;

import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;

import app.playback.LibraryProgress;
import app.playback.PlaybackController;
import app.playback.ResumeTarget;
import app.playback.Series;
import app.playback.SeriesDetail;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class DetailLoader implements Function1 {
    public final MainActivity activity;
    /**
     * Request number captured when the page was built. It is compared with activity.requestId so
     * that only the newest load updates the page.
     */
    public final int requestId;
    public final LinearLayout parentLayout;
    public final Series currentSeries;
    /**
     * Shared holder of the SeriesDetail currently shown. Its old cover is read before the holder
     * is replaced.
     */
    public final Ref.ObjectRef detailRef;
    public final ScrollView scrollView;
    public final LinearLayout headerLayout;
    public final Series targetSeries;
    /**
     * Shared values written by invoke and read by the page's other handlers: whether episodes
     * exist, the saved progress, the resume episode index and position, and completion.
     */
    public final Ref.BooleanRef hasEpisodes;
    public final Ref.ObjectRef progressRef;
    public final Ref.IntRef episodeIndex;
    public final Ref.LongRef episodeProgress;
    public final Ref.BooleanRef isCompleted;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView introView;
    public final TextView playButton;
    /**
     * Button holders that may still be unset. Each read checks for null and throws
     * UninitializedPropertyAccessException naming the property.
     */
    public final Ref.ObjectRef favoriteButton;
    public final Ref.ObjectRef jumpButton;
    public final Ref.ObjectRef primaryActionRef;
    public final Ref.ObjectRef secondaryActionRef;
    public final Ref.ObjectRef synopsisButton;
    public final ImageView artworkView;
    public final LinearLayout actionsLayout;
    public final TextView titleTextView;
    public final LinearLayout episodeListLayout;
    public final ArrayList episodeItems;
    public final Ref.IntRef onSeasonSelect;
    public final Ref.ObjectRef seasonRefA;
    public final Ref.ObjectRef seasonRefB;
    public final Ref.ObjectRef seasonRefC;
    public final Ref.IntRef onEpisodeSelect;
    /**
     * Passed unchanged to the episode-page and detail builders.
     */
    public final int selectedSeason;
    public final Ref.ObjectRef sortRef;
    public final ArrayList seasonItems;
    public final TextView emptyText;
    public final LinearLayout seasonsLayout;
    public final TextView statusText;
    public final TextView scoreText;
    public final LinkedHashMap seasonMap;
    public final Ref.ObjectRef extraRefA;
    public final Ref.ObjectRef extraRefB;
    public final Ref.ObjectRef extraRefC;

    /**
     * Only stores the references; nothing is read until invoke runs.
     */
    public DetailLoader(MainActivity activity, int requestId, LinearLayout parentLayout, Series currentSeries, Ref.ObjectRef detailRef, ScrollView scrollView, LinearLayout headerLayout, Series targetSeries, Ref.BooleanRef hasEpisodes, Ref.ObjectRef progressRef, Ref.IntRef episodeIndex, Ref.LongRef episodeProgress, Ref.BooleanRef isCompleted, TextView titleView, TextView subtitleView, TextView introView, TextView playButton, Ref.ObjectRef favoriteButton, Ref.ObjectRef jumpButton, Ref.ObjectRef primaryActionRef, Ref.ObjectRef secondaryActionRef, Ref.ObjectRef synopsisButton, ImageView artworkView, LinearLayout actionsLayout, TextView titleTextView, LinearLayout episodeListLayout, ArrayList episodeItems, Ref.IntRef onSeasonSelect, Ref.ObjectRef seasonRefA, Ref.ObjectRef seasonRefB, Ref.ObjectRef seasonRefC, Ref.IntRef onEpisodeSelect, int selectedSeason, Ref.ObjectRef sortRef, ArrayList seasonItems, TextView emptyText, LinearLayout seasonsLayout, TextView statusText, TextView scoreText, LinkedHashMap seasonMap, Ref.ObjectRef extraRefA, Ref.ObjectRef extraRefB, Ref.ObjectRef extraRefC) {
        this.activity = activity;
        this.requestId = requestId;
        this.parentLayout = parentLayout;
        this.currentSeries = currentSeries;
        this.detailRef = detailRef;
        this.scrollView = scrollView;
        this.headerLayout = headerLayout;
        this.targetSeries = targetSeries;
        this.hasEpisodes = hasEpisodes;
        this.progressRef = progressRef;
        this.episodeIndex = episodeIndex;
        this.episodeProgress = episodeProgress;
        this.isCompleted = isCompleted;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.introView = introView;
        this.playButton = playButton;
        this.favoriteButton = favoriteButton;
        this.jumpButton = jumpButton;
        this.primaryActionRef = primaryActionRef;
        this.secondaryActionRef = secondaryActionRef;
        this.synopsisButton = synopsisButton;
        this.artworkView = artworkView;
        this.actionsLayout = actionsLayout;
        this.titleTextView = titleTextView;
        this.episodeListLayout = episodeListLayout;
        this.episodeItems = episodeItems;
        this.onSeasonSelect = onSeasonSelect;
        this.seasonRefA = seasonRefA;
        this.seasonRefB = seasonRefB;
        this.seasonRefC = seasonRefC;
        this.onEpisodeSelect = onEpisodeSelect;
        this.selectedSeason = selectedSeason;
        this.sortRef = sortRef;
        this.seasonItems = seasonItems;
        this.emptyText = emptyText;
        this.seasonsLayout = seasonsLayout;
        this.statusText = statusText;
        this.scoreText = scoreText;
        this.seasonMap = seasonMap;
        this.extraRefA = extraRefA;
        this.extraRefB = extraRefB;
        this.extraRefC = extraRefC;
    }

    @Override
    public final Object invoke(Object o) {
        SeriesDetail loaded = (SeriesDetail) o;
        // A null result throws NullPointerException before any of the guards run.
        Intrinsics.checkNotNullParameter(loaded, "loaded");
        final MainActivity activity = this.activity;
        int currentRequest = activity.requestId;
        int requestId = this.requestId;
        // Results of an outdated request, or arriving after the detail page was left, are ignored
        if (currentRequest == requestId && Intrinsics.areEqual(activity.currentScreen, "detail")) {
            LinearLayout parentLayout = this.parentLayout;
            ViewParent parent = parentLayout.getParent();
            FrameLayout frameLayout2 = activity.rootLayout;
            if (frameLayout2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("root");
                throw null;
            }
            // A further guard requires the page layout to still be a direct child of the root
            // frame. A page that another view has replaced is therefore left alone, even when the
            // screen name and request number match.
            if (parent == frameLayout2) {
                // The loaded detail is first filled in from the series the page was opened with,
                // then passed through the library rules. Everything below uses this merged result.
                final SeriesDetail updated = activity.applyLibraryRules(MainActivity.fillSeriesInfo(loaded, this.currentSeries));
                Series series = updated.series;
                List episodes = updated.episodes;
                Ref.ObjectRef detailRef = this.detailRef;
                // The old cover, scroll offset and header top are read before the shared detail is
                // replaced, so they describe the page as it was before this update.
                String previousCover = ((SeriesDetail) detailRef.element).series.cover;
                ScrollView scroll = this.scrollView;
                int scrollY = scroll.getScrollY();
                LinearLayout header = this.headerLayout;
                int top = header.getTop();
                detailRef.element = updated;
                activity.currentItem = updated;
                PlaybackController playerModel = activity.getPlayerModel();
                Series target = this.targetSeries;
                String targetId = target.id;
                playerModel.switchSeries(targetId, false);
                boolean empty = episodes.isEmpty();
                Ref.BooleanRef hasEpisodes = this.hasEpisodes;
                // hasEpisodes is written here, before any button or list code reads it.
                hasEpisodes.element = !empty;
                if (!empty) {
                    LibraryRepository library2 = activity.library;
                    if (library2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("library");
                        throw null;
                    }
                    // The episode count and the current time are recorded for the series before
                    // its progress is read back.
                    LibraryRepository.record(library2, target.id, episodes.size(), System.currentTimeMillis(), null, 16);
                    LibraryRepository library3 = activity.library;
                    if (library3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("library");
                        throw null;
                    }
                    LibraryProgress resume = library3.getProgress(targetId);
                    String resumeId = resume != null ? resume.episodeId : null;
                    long resumePos = resume != null ? resume.position : 0L;
                    // With no stored progress, the resume data defaults to no id, position 0 and
                    // not completed.
                    boolean resumeCompleted = resume != null && resume.completed;
                    if (episodes.isEmpty()) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    // indexOf returns -1 when there is no saved id or the id is not in the list,
                    // which resets the target to episode 0. With 10 episodes (last index 9):
                    // unfinished index 4 stays 4, completed index 4 moves to 5, and completed
                    // index 9 stays 9. Only the index is kept from the ResumeTarget.
                    int resumeIndex = episodes.indexOf(resumeId);
                    // A finished episode resumes at the next one, clamped to the last episode
                    activity.currentIndex = (resumeIndex < 0 ? new ResumeTarget(0, 0L) : resumeCompleted ? new ResumeTarget((resumeIndex + 1 > CollectionsKt.getLastIndex(episodes) ? CollectionsKt.getLastIndex(episodes) : resumeIndex + 1), 0L) : new ResumeTarget(resumeIndex, resumePos < 0 ? 0L : resumePos)).index;
                } else {
                    // Without episodes, the resume index is 0.
                    activity.currentIndex = 0;
                }
                // Integer division by 20, so index 45 gives 2 and index 19 gives 0.
                activity.currentEpisode = activity.currentIndex / 20;
                LibraryRepository library4 = activity.library;
                if (library4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("library");
                    throw null;
                }
                // Progress is read again for the page's own holders, separately from the resume
                // computation above.
                LibraryProgress progress = library4.getProgress(targetId);
                Ref.ObjectRef progressRef = this.progressRef;
                progressRef.element = progress;
                int index = 0;
                // The display index is the saved episode's position in the list, or 0 when there
                // is no progress or the id is not found.
                if (progress != null) {
                    int foundIndex = episodes.indexOf(progress.episodeId);
                    Integer boxed = foundIndex;
                    if (foundIndex < 0) {
                        boxed = null;
                    }
                    if (boxed != null) {
                        index = boxed;
                    }
                }
                Ref.IntRef episodeIndexHolder = this.episodeIndex;
                episodeIndexHolder.element = index;
                LibraryProgress saved = (LibraryProgress) progressRef.element;
                long savedPosition = 0;
                if (saved != null) {
                    // The saved position is kept only when the progress is unfinished and its
                    // stored episodeIndex equals the index just found; otherwise episodeProgress
                    // is 0.
                    if (saved.completed || index != saved.episodeIndex) {
                        saved = null;
                    }
                    if (saved != null) {
                        savedPosition = saved.position;
                    }
                }
                this.episodeProgress.element = savedPosition;
                LibraryRepository library5 = activity.library;
                if (library5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("library");
                    throw null;
                }
                boolean completed = library5.isCompleted(targetId);
                Ref.BooleanRef isCompleted = this.isCompleted;
                isCompleted.element = completed;
                String title = series.title;
                final String cover = series.cover;
                this.titleView.setText(title);
                String subtitle = MainActivity.buildSubtitle(activity, updated);
                this.subtitleView.setText(subtitle);
                String description = series.description;
                // A blank description is replaced by one of two fixed texts, chosen by whether
                // episodes exist.
                if (StringsKt.isBlank(description)) {
                    description = hasEpisodes.element ? "选择剧集开始观看" : "暂无简介";
                }
                this.introView.setText(description);
                // Completion wins over progress. Unfinished progress shows a one-based episode
                // number, so index 2 displays episode 3. Otherwise the start text is used.
                String buttonText = isCompleted.element ? "重新观看" : ((LibraryProgress) progressRef.element) != null && !((LibraryProgress) progressRef.element).completed ? "继续第 " + (episodeIndexHolder.element + 1) + " 集" : "开始观看";
                TextView playButtonView = this.playButton;
                playButtonView.setText(buttonText);
                // The play and jump buttons show only when episodes exist.
                playButtonView.setVisibility(hasEpisodes.element ? View.VISIBLE : View.GONE);
                Ref.ObjectRef favoriteHolder = this.favoriteButton;
                Object favoriteObj = favoriteHolder.element;
                if (favoriteObj == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("favorite");
                    throw null;
                }
                TextView favoriteView = (TextView) favoriteObj;
                LibraryRepository library6 = activity.library;
                if (library6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("library");
                    throw null;
                }
                // The favorite label reflects the library state of the target id at this moment.
                favoriteView.setText(library6.isFavorite(targetId) ? "已收藏" : "收藏");
                Ref.ObjectRef jumpHolder = this.jumpButton;
                Object jumpObj = jumpHolder.element;
                if (jumpObj == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("jump");
                    throw null;
                }
                ((TextView) jumpObj).setVisibility(hasEpisodes.element ? 0 : 8);
                boolean episodesAvailable = hasEpisodes.element;
                // The primary action is the play button when episodes exist, otherwise the
                // favorite button. The secondary is chosen the same way between the jump button
                // and the synopsis button. Both choices go into shared holders that
                // bindSeriesDetail and the extras renderer receive.
                TextView primaryView = episodesAvailable ? playButtonView : null;
                if (primaryView == null) {
                    Object favoriteObj2 = favoriteHolder.element;
                    if (favoriteObj2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("favorite");
                        throw null;
                    }
                    primaryView = (TextView) favoriteObj2;
                }
                Ref.ObjectRef primaryRef = this.primaryActionRef;
                primaryRef.element = primaryView;
                Ref.ObjectRef synopsisRef = this.synopsisButton;
                Object secondaryObj = episodesAvailable ? jumpHolder.element : synopsisRef.element;
                // The exception names whichever holder was chosen, so an unset synopsis button is
                // reported only on a page without episodes.
                if (secondaryObj == null) {
                    if (episodesAvailable) {
                        Intrinsics.throwUninitializedPropertyAccessException("jump");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("synopsisButton");
                    throw null;
                }
                TextView secondaryView = (TextView) secondaryObj;
                Ref.ObjectRef secondaryRef = this.secondaryActionRef;
                secondaryRef.element = secondaryView;
                MainActivity.bindAvailability(this.titleTextView, hasEpisodes, detailRef);
                // Artwork reloads only when the cover changed. areEqual treats two null covers as
                // equal, so that case skips the load.
                if (!Intrinsics.areEqual(cover, previousCover)) {
                    ImageLoader imageLoader2 = activity.artworkLoader;
                    if (imageLoader2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("artwork");
                        throw null;
                    }
                    ImageLoader.load(imageLoader2, this.artworkView, cover, null, 4);
                }
                LinearLayout episodeListLayout = this.episodeListLayout;
                ArrayList episodeItems = this.episodeItems;
                Ref.IntRef onSeasonSelect = this.onSeasonSelect;
                Ref.ObjectRef seasonRefA = this.seasonRefA;
                Ref.ObjectRef seasonRefB = this.seasonRefB;
                Ref.ObjectRef seasonRefC = this.seasonRefC;
                Ref.IntRef onEpisodeSelect = this.onEpisodeSelect;
                int selectedSeason = this.selectedSeason;
                Ref.ObjectRef sortRef = this.sortRef;
                // The episode page is rebuilt first, then the source state is updated and the
                // detail sections are bound. All three read the holders filled above, so they must
                // stay after those writes.
                MainActivity.buildEpisodePage(episodeListLayout, episodeItems, onSeasonSelect, detailRef, activity, seasonRefA, seasonRefB, seasonRefC, hasEpisodes, onEpisodeSelect, progressRef, selectedSeason, sortRef, isCompleted, episodeIndexHolder);
                ArrayList seasonItems = this.seasonItems;
                MainActivity.updateSourceState(sortRef, playButtonView, hasEpisodes, favoriteHolder, jumpHolder, episodeListLayout, seasonRefC, seasonItems, detailRef, activity, null);
                TextView emptyText = this.emptyText;
                LinearLayout seasonsLayout = this.seasonsLayout;
                TextView statusText = this.statusText;
                TextView scoreText = this.scoreText;
                LinkedHashMap linkedHashMap = this.seasonMap;
                Ref.ObjectRef extraRefA = this.extraRefA;
                Ref.ObjectRef extraRefB = this.extraRefB;
                Ref.ObjectRef extraRefC = this.extraRefC;
                MainActivity.bindSeriesDetail(detailRef, sortRef, emptyText, hasEpisodes, seasonsLayout, episodeItems, selectedSeason, seasonRefA, seasonRefB, seasonItems, secondaryRef, playButtonView, favoriteHolder, synopsisRef, jumpHolder, statusText, primaryRef, scoreText, activity, linkedHashMap, extraRefA, extraRefB, header, extraRefC, updated);
                ViewTreeObserver viewTreeObserver = this.actionsLayout.getViewTreeObserver();
                // The pre-draw listener sits on the actions layout's observer and receives the
                // request id, the page layout and the scroll and header offsets captured before
                // the update.
                viewTreeObserver.addOnPreDrawListener(new ScrollToItemOnDraw(viewTreeObserver, activity, requestId, parentLayout, scrollY, scroll, header, top));
                // The extras renderer gets the same holders as bindSeriesDetail, plus kind 1, and
                // is handed to loadData together with the merged detail.
                DetailExtrasRenderer renderer = new DetailExtrasRenderer(detailRef, sortRef, emptyText, hasEpisodes, seasonsLayout, episodeItems, selectedSeason, seasonRefA, seasonRefB, seasonItems, secondaryRef, playButtonView, favoriteHolder, synopsisRef, jumpHolder, statusText, primaryRef, scoreText, activity, linkedHashMap, extraRefA, extraRefB, header, extraRefC, 1);
                activity.loadData(updated, renderer);
                // Prefetch starts at the resume index and runs only when the series has episodes.
                if (hasEpisodes.element) {
                    activity.prefetchEpisodes(activity.currentIndex);
                }
            }
        }
        // Every path, including ignored results, returns Unit.INSTANCE.
        return Unit.INSTANCE;
    }
}
