/*
 * One Function1 callback runs one of many MainActivity reactions, chosen by the index fixed when
 * the instance is created. The cases cover search text, grid and episode selection, load failures
 * and catalog page appends, menu dialogs, blocked-word and text filtering, and seeking. Each case
 * reads or writes fields of the captured activity directly. Case 21 is the only one that posts
 * work to the main handler. Several cases throw when a late-initialized activity field such as
 * library, tvTools, extras or playbackText is not set.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.core.DispatchTask;
import app.core.MultiStateHolder;
import app.playback.CacheKey;
import app.playback.DownloadState;
import app.playback.EpisodeCache;
import app.playback.FilteredDiscoveryPage;
import app.playback.AlgorithmHolder;
import app.playback.LibraryProgress;
import app.playback.OfflineCacheException;
import app.playback.Series;
import app.playback.SeriesDetail;
import app.playback.SkipMark;
import app.playback.StreamCache;
import app.playback.StreamInfo;

import com.welvaza.nativeapp.MainActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import androidx.media3.exoplayer.ExoPlayer;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/** MainActivity 的回调：按 index 选择要执行的分支。 */
public final class MainActivityActions2 implements Function1 {
    /**
     * Fixed at construction and selects the branch in invoke(). Values 0 to 28 have their own case, and
     * any other value falls to default, which expects an Integer.
     */
    public final int index;

    public final MainActivity activity;

    public MainActivityActions2(MainActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    /** Kind 4 shows the shared poster on the detail page's cover view. */
    public final void setup(android.widget.ImageView view) {
        invoke(view);
    }

    /** The same call under the name the home player uses for its progress updater (case 7). */
    public final Object run(Object obj) {
        return invoke(obj);
    }

    /**
     * Each branch casts obj to its own type, so a mismatched argument throws ClassCastException.
     * Cases 9, 15, 20, 22, 23 and 25 return a computed value. Every other case returns Unit.INSTANCE.
     */
    @Override
    public final Object invoke(Object obj) {
        MainActivity activity = this.activity;
        switch (this.index) {
            case 0:
                String text = (String) obj;
                Intrinsics.checkNotNullParameter(text, "it");
                // Case 0 only stores the latest search text in lastQuery2 and triggers nothing
                // else.
                activity.lastQuery2 = text;
                return Unit.INSTANCE;
            case 1:
                Series item = (Series) obj;
                Intrinsics.checkNotNullParameter(item, "item");
                // Case 1 opens the detail page for a tapped grid item, leaving the remaining
                // arguments to the helper's defaults.
                MainActivity.showDetailFromGrid$default(activity, item, false, null, 4);
                return Unit.INSTANCE;
            case 2:
                Throwable problem = (Throwable) obj;
                Intrinsics.checkNotNullParameter(problem, "problem");
                // Case 2 ignores errors once the activity is destroyed. Otherwise the error is
                // kept in loadError, but it is passed to onLoadFailed only while the activity is
                // resumed.
                if (!activity.isDestroyed()) {
                    activity.loadError = problem;
                    if (activity.resumed) {
                        activity.onLoadFailed(problem);
                    }
                }
                return Unit.INSTANCE;
            case 3:
                int intValue = ((Integer) obj).intValue();
                activity.currentIndex = intValue;
                // Case 3 stores the index divided by 20 in currentEpisode, e.g. index 45 gives 2
                // and indexes 0 to 19 give 0. It then shows the detail and prefetches only that
                // one index.
                int i4 = intValue / 20;
                int[] iArr = {intValue};
                activity.currentEpisode = i4;
                activity.showDetail(0, true);
                activity.prefetchEpisodes(iArr);
                return Unit.INSTANCE;
            case 4:
                ImageView view = (ImageView) obj;
                Intrinsics.checkNotNullParameter(view, "view");
                PosterTransitionController posterTransitionController = activity.loadingTask;
                if (posterTransitionController != null) {
                    // Case 4 does nothing when there is no loading controller. The second argument
                    // is true when the view has no drawable yet.
                    posterTransitionController.showPoster(view, view.getDrawable() == null);
                }
                return Unit.INSTANCE;
            case 5:
                int intValue2 = ((Integer) obj).intValue();
                Integer integer = 2;
                // Case 5 looks the index up in the day options; an out-of-range index yields null
                // and is ignored.
                Pair pair = (Pair) CollectionsKt.getOrNull(DurationOptions.dayOptions, intValue2);
                if (pair != null) {
                    String str = (String) pair.getFirst();
                    // A null label, or one equal to the current defaultLabel, changes nothing, so
                    // re-picking the current window does not reload.
                    if (str != null && !str.equals(activity.defaultLabel)) {
                        activity.defaultLabel = str;
                        // Throws if library is not initialized, before the setting is saved.
                        if (activity.library == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("library");
                            throw null;
                        }
                        UiSettings.setSetting(str, "newReleaseWindow");
                        // Resets paging to page 1 with no results, no more pages and no cursor. It
                        // also clears the query, rebuilds the search parameters and removes the
                        // entries under key 2 from chapterMap and focusPositions. Only then does
                        // it reload the catalog.
                        activity.pageIndex = 1;
                        activity.results = CollectionsKt.emptyList();
                        activity.hasMore = false;
                        activity.lastQuery2 = "";
                        activity.cachedCatalog = null;
                        activity.filterState = activity.buildSearchParams();
                        activity.chapterMap.remove(integer);
                        activity.focusPositions.remove(integer);
                        activity.backReason = "window";
                        MainActivity.loadCatalog$default(14, activity, true);
                    }
                }
                return Unit.INSTANCE;
            case 6:
                String mode = (String) obj;
                Intrinsics.checkNotNullParameter(mode, "mode");
                // Case 6 passes "comic" and "real" on unchanged; any other mode falls back to
                // "hot".
                if (mode.equals("comic")) {
                    activity.setFeedMode("comic");
                } else if (mode.equals("real")) {
                    activity.setFeedMode("real");
                } else {
                    activity.setFeedMode("hot");
                }
                return Unit.INSTANCE;
            case 7:
                LibraryProgress libraryProgress = (LibraryProgress) obj;
                Intrinsics.checkNotNullParameter(libraryProgress, "it");
                Library library = activity.library;
                if (library == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("library");
                    throw null;
                }
                // Case 7 drops progress updates until the library reports ready.
                if (library.isReady()) {
                    Library library2 = activity.library;
                    if (library2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("library");
                        throw null;
                    }
                    library2.applyProgress(libraryProgress);
                }
                return Unit.INSTANCE;
            case 8:
                // Case 8 sets loading only while the activity is resumed, so a load reported in
                // the background does not set it. It then refreshes the keep-screen-on state.
                activity.loading2 = ((Boolean) obj).booleanValue() && activity.resumed;
                activity.updateKeepScreenOn();
                return Unit.INSTANCE;
            case 9:
                DownloadState downloadState = (DownloadState) obj;
                Intrinsics.checkNotNullParameter(downloadState, "remote");
                // Case 9 returns the episode cache for a download, or null when there is no cache.
                EpisodeCache episodeCache = activity.episodeCache;
                if (episodeCache == null) {
                    return null;
                }
                StreamCache streamCache = activity.getStreamCache();
                StreamInfo streamInfo = downloadState.stream;
                String str2 = streamInfo.idHint;
                int i10 = streamInfo.qualityNumber;
                boolean blocked;
                // The check for the (quality, id) key in blockedKeys holds the stream cache's
                // monitor. A blocked key makes the result null.
                synchronized (streamCache) {
                    Intrinsics.checkNotNullParameter(str2, "id");
                    blocked = streamCache.blockedKeys.contains(new CacheKey(i10, str2));
                }
                if (blocked) {
                    return null;
                }
                return episodeCache;
            case 10:
                TextView textView = (TextView) obj;
                Intrinsics.checkNotNullParameter(textView, "it");
                activity.showToolMenu(textView, true);
                return Unit.INSTANCE;
            case 11:
                TextView textView2 = (TextView) obj;
                Intrinsics.checkNotNullParameter(textView2, "it");
                activity.showQualityDialog(textView2, true);
                return Unit.INSTANCE;
            case 12:
                TextView textView3 = (TextView) obj;
                Intrinsics.checkNotNullParameter(textView3, "it");
                Library library3 = activity.library;
                if (library3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("library");
                    throw null;
                }
                boolean p = library3.isDanmakuEnabled();
                MultiStateHolder multiStateHolder = activity.tvTools;
                if (multiStateHolder == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvTools");
                    throw null;
                }
                // Case 12 lists two danmaku entries. The first reads as turn off or turn on
                // depending on the current setting, and the choice goes to SleepTimerAction kind
                // 2.
                MultiStateHolder.showListDialog(multiStateHolder, "弹幕", CollectionsKt.listOf(new String[]{p ? "关闭弹幕" : "开启弹幕", "弹幕设置"}), textView3, new SleepTimerAction(2, textView3, activity), null, null, 0, 496);
                return Unit.INSTANCE;
            case 13:
                TextView textView4 = (TextView) obj;
                Intrinsics.checkNotNullParameter(textView4, "it");
                SeriesDetail seriesDetail = activity.currentItem;
                Series series = seriesDetail == null ? null : seriesDetail.series;
                // Case 13 uses an empty id when there is no current item or series, so the
                // skip-mark lookup still runs.
                String str3 = series != null ? series.id : null;
                if (str3 == null) {
                    str3 = "";
                }
                Library library4 = activity.library;
                if (library4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("library");
                    throw null;
                }
                SkipMark skipMark = library4.getSkipMark(str3);
                String m = "画面 " + activity.getSettings().aspectLabel + "（仅本剧）";
                String e = activity.sleepTimer.getTimerLabel();
                int i15 = skipMark != null ? skipMark.introSeconds : 0;
                String l = "定时 " + e;
                String str4 = "关闭";
                // The intro and outro entries show seconds only when the value is positive, e.g.
                // introSeconds 90 gives the 90-second label. Zero or a missing skip mark shows the
                // off wording.
                String l2 = "跳过片头 " + (i15 > 0 ? i15 + " 秒" : "关闭");
                int i16 = skipMark != null ? skipMark.outroSeconds : 0;
                if (i16 > 0) {
                    str4 = i16 + " 秒";
                }
                List M = CollectionsKt.listOf(new String[]{"全部选集 / 跳转集数", m, l, l2, "跳过片尾 " + str4, "从头播放", "上一集"});
                MultiStateHolder multiStateHolder2 = activity.tvTools;
                if (multiStateHolder2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvTools");
                    throw null;
                }
                MultiStateHolder.showListDialog(multiStateHolder2, "播放设置", M, textView4, new SleepTimerAction(1, textView4, activity), null, null, 0, 496);
                return Unit.INSTANCE;
            case 14:
                int intValue3 = ((Integer) obj).intValue();
                // Case 14 treats picking the episode already playing as a request to hide the
                // controls. Any other index starts playback and closes the picker.
                if (intValue3 == activity.currentIndex) {
                    activity.hideControls();
                } else {
                    MainActivity.playWithDelay$default(activity, intValue3, activity.cachedSizeOf(intValue3), false, 12);
                    activity.dismissEpisodePicker();
                }
                return Unit.INSTANCE;
            case 15:
                String str5 = (String) obj;
                Intrinsics.checkNotNullParameter(str5, "text");
                PlaybackExtras playbackExtras = activity.extras;
                if (playbackExtras != null) {
                    // Cases 15, 20, 23 and 25 share this blocked-word check, and each throws if
                    // extras is not initialized.
                    return playbackExtras.containsBlockedWord(str5);
                }
                Intrinsics.throwUninitializedPropertyAccessException("extras");
                throw null;
            case 16:
                int intValue4 = ((Integer) obj).intValue();
                // Case 16 plays the chosen index unless it is already current, and it does not
                // close the picker.
                if (intValue4 != activity.currentIndex) {
                    MainActivity.playWithDelay$default(activity, intValue4, activity.cachedSizeOf(intValue4), false, 12);
                }
                return Unit.INSTANCE;
            case 17:
                Throwable problem2 = (Throwable) obj;
                Intrinsics.checkNotNullParameter(problem2, "problem");
                activity.isFullscreen = false;
                // Case 17 handles a failed catalog load. An expired offline cache resets to page 1
                // and reloads, with a long toast. Any other error shows a short toast, sets the
                // adapter load state to 3 and calls checkLoadMore.
                if (problem2 instanceof OfflineCacheException) {
                    activity.pageIndex = 1;
                    activity.lastQuery2 = "";
                    Toast.makeText(activity, "搜索结果已过期，已回到第 1 页刷新", Toast.LENGTH_LONG).show();
                    MainActivity.loadCatalog$default(14, activity, true);
                } else {
                    Toast.makeText(activity, "加载失败，继续浏览会自动重试", Toast.LENGTH_SHORT).show();
                    EpisodeListAdapter episodeListAdapter = activity.catalogAdapter;
                    if (episodeListAdapter != null) {
                        episodeListAdapter.setLoadState(3);
                    }
                    activity.checkLoadMore();
                }
                return Unit.INSTANCE;
            case 18:
                FilteredDiscoveryPage filteredDiscoveryPage = (FilteredDiscoveryPage) obj;
                Intrinsics.checkNotNullParameter(filteredDiscoveryPage, "result");
                activity.isFullscreen = false;
                // Case 18 appends a loaded page. The page counter advances, and hasMore is true
                // only when the page carries a cursor, which is kept in cachedCatalog.
                activity.pageIndex++;
                activity.hasMore = filteredDiscoveryPage.cursor != null;
                activity.cachedCatalog = filteredDiscoveryPage.cursor;
                Iterable<Series> iterable = (Iterable<Series>) activity.results;
                // Items whose id already appears in results are dropped, e.g. existing ids a and b
                // with a page of b and c append only c. Duplicates inside the new page itself are
                // not filtered.
                HashSet hashSet = new HashSet();
                for (Series existing : iterable) {
                    hashSet.add(existing.id);
                }
                List list = filteredDiscoveryPage.items;
                ArrayList arrayList = new ArrayList();
                for (Object obj2 : list) {
                    if (!hashSet.contains(((Series) obj2).id)) {
                        arrayList.add(obj2);
                    }
                }
                activity.results = CollectionsKt.plus(activity.results, arrayList);
                EpisodeListAdapter episodeListAdapter2 = activity.catalogAdapter;
                if (episodeListAdapter2 != null) {
                    List list2 = episodeListAdapter2.episodes;
                    int size = list2.size();
                    list2.addAll(arrayList);
                    // Only the new rows are announced to the adapter, starting at its old size.
                    if (!arrayList.isEmpty()) {
                        episodeListAdapter2.notifyItemRangeInserted(size, arrayList.size());
                    }
                    // The load state is 2 when there is no cursor or pageIndex has reached
                    // pageSize, otherwise 0.
                    episodeListAdapter2.setLoadState((!activity.hasMore || activity.pageIndex >= activity.pageSize) ? 2 : 0);
                    activity.checkLoadMore();
                }
                return Unit.INSTANCE;
            case 19:
                Throwable th = (Throwable) obj;
                Intrinsics.checkNotNullParameter(th, "<unused var>");
                // Case 19 is the same fallback as the non-offline branch of case 17, whatever the
                // error.
                activity.isFullscreen = false;
                Toast.makeText(activity, "加载失败，继续浏览会自动重试", Toast.LENGTH_SHORT).show();
                EpisodeListAdapter episodeListAdapter3 = activity.catalogAdapter;
                if (episodeListAdapter3 != null) {
                    episodeListAdapter3.setLoadState(3);
                }
                activity.checkLoadMore();
                return Unit.INSTANCE;
            case 20:
                String str6 = (String) obj;
                Intrinsics.checkNotNullParameter(str6, "text");
                PlaybackExtras playbackExtras2 = activity.extras;
                if (playbackExtras2 != null) {
                    return playbackExtras2.containsBlockedWord(str6);
                }
                Intrinsics.throwUninitializedPropertyAccessException("extras");
                throw null;
            case 21:
                AlgorithmHolder algorithmHolder = (AlgorithmHolder) obj;
                Intrinsics.checkNotNullParameter(algorithmHolder, "failure");
                // Case 21 posts the failure to the main handler as DispatchTask kind 17, so it is
                // handled later on that handler's thread rather than inside this call.
                activity.mainHandler.post(new DispatchTask(activity, algorithmHolder, 17));
                return Unit.INSTANCE;
            case 22:
                String str7 = (String) obj;
                Intrinsics.checkNotNullParameter(str7, "it");
                // Case 22 returns the text after it passes through the activity's text filter.
                return activity.getTextFilter().filter(str7);
            case 23:
                String str8 = (String) obj;
                Intrinsics.checkNotNullParameter(str8, "text");
                PlaybackExtras playbackExtras3 = activity.extras;
                if (playbackExtras3 != null) {
                    return playbackExtras3.containsBlockedWord(str8);
                }
                Intrinsics.throwUninitializedPropertyAccessException("extras");
                throw null;
            case 24:
                Throwable th2 = (Throwable) obj;
                Intrinsics.checkNotNullParameter(th2, "problem");
                // Case 24 passes playback errors straight to onPlaybackError.
                activity.onPlaybackError(th2);
                return Unit.INSTANCE;
            case 25:
                String str9 = (String) obj;
                Intrinsics.checkNotNullParameter(str9, "text");
                PlaybackExtras playbackExtras4 = activity.extras;
                if (playbackExtras4 != null) {
                    return playbackExtras4.containsBlockedWord(str9);
                }
                Intrinsics.throwUninitializedPropertyAccessException("extras");
                throw null;
            case 26:
                // Case 26 treats the value as a fraction of the player's duration.
                float floatValue = ((Float) obj).floatValue();
                ExoPlayer player2 = activity.player2;
                if (player2 != null) {
                    long H = player2.getDuration();
                    // This runs only with a known positive duration on the player screen. The
                    // pending hideControlsRunnable2 is removed before the position label is
                    // updated.
                    if (H > 0 && Intrinsics.areEqual(activity.currentScreen, "player")) {
                        activity.mainHandler.removeCallbacks(activity.hideControlsRunnable2);
                        TextView textView5 = activity.playbackText;
                        if (textView5 != null) {
                            // The shown position is the duration times the fraction, truncated to
                            // whole milliseconds, e.g. 600000 ms at 0.25 gives 150000.
                            textView5.setText("定位到 " + MainActivity.formatDuration((long) (H * floatValue)) + " / " + MainActivity.formatDuration(H));
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("playbackText");
                            throw null;
                        }
                    }
                }
                return Unit.INSTANCE;
            case 27:
                long longValue = ((Long) obj).longValue();
                // Case 27 seeks relative to the current position, so a negative offset rewinds,
                // e.g. 30000 plus -10000 seeks to 20000.
                activity.seekTo(activity.currentPosition() + longValue);
                return Unit.INSTANCE;
            case 28:
                long longValue2 = ((Long) obj).longValue();
                // Case 28 seeks to an absolute position, but only while resumed and on the player
                // screen.
                if (activity.resumed && Intrinsics.areEqual(activity.currentScreen, "player")) {
                    activity.seekTo(longValue2);
                }
                return Unit.INSTANCE;
            default:
                // Any index outside 0 to 28 plays the item at the given position.
                int intValue5 = ((Integer) obj).intValue();
                activity.playItemAt(intValue5);
                return Unit.INSTANCE;
        }
    }
}
