/*
 * Applies one picked value or one loaded result to MainActivity state, and the branch set at
 * construction chooses which handler invoke runs. Branch 4 and any other unlisted value go to the
 * default case, which applies a genre chosen by index. Branch 3 applies a playback speed, branch 2
 * acts on an item menu choice, branch 1 saves an intro or outro skip mark, and branch 0 shows a
 * loaded series detail and resumes from saved progress. payload, extra and flag carry each
 * branch's inputs, so their runtime types must match the casts in that branch. Every branch
 * returns Unit.INSTANCE.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.core.MultiStateHolder;
import app.playback.Genre;
import app.playback.LibraryProgress;
import app.playback.LibrarySnapshot;
import app.playback.PlaybackSpeed;
import app.playback.ResumeTarget;
import app.playback.Series;
import app.playback.SeriesDetail;
import app.playback.SkipMark;

import com.welvaza.nativeapp.MainActivity;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import androidx.media3.exoplayer.ExoPlayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActionHandler2 implements Function1 {
    // 决定 invoke 处理哪一种回调
    public final int branch;
    /**
     * Main input, cast per branch in invoke: a genre list for the default case, a speed list for
     * branch 3, a Series for branches 2 and 0, and a SeriesDetail for branch 1.
     */
    public final Object payload;
    /**
     * Second input, also cast per branch: the current Genre, a TextView, an anchor View, a list of
     * seconds, or the Series to show.
     */
    public final Object extra;
    public final MainActivity activity;
    /**
     * Meaning depends on the branch: it picks which activity field receives a genre or a speed,
     * shifts the menu indexes, picks intro over outro, or starts playback at once.
     */
    public final boolean flag;

    /**
     * Branch 0 setup: series is merged into the loaded detail, item is the series that is shown
     * and whose progress is read, and b is passed to showDetail and decides whether playback
     * starts at once.
     */
    public ActionHandler2(final MainActivity activity, final Series series, final Series item, final boolean b) {
        this.branch = 0;
        this.activity = activity;
        this.payload = series;
        this.extra = item;
        this.flag = b;
    }

    /**
     * Branch 4, which the switch handles as its default case: payload lists the genres, extra is
     * the genre currently applied, and flag chooses between settingsStore and baseSort.
     */
    public ActionHandler2(final List payload, final Genre extra, final boolean flag, final MainActivity activity) {
        this.branch = 4;
        this.payload = (Object)payload;
        this.extra = extra;
        this.flag = flag;
        this.activity = activity;
    }

    /**
     * Branch 3: payload lists the speeds, extra is the label to update, and flag marks a live
     * player speed rather than the library default.
     */
    public ActionHandler2(final List payload, final boolean flag, final MainActivity activity, final TextView extra) {
        this.branch = 3;
        this.payload = (Object)payload;
        this.flag = flag;
        this.activity = activity;
        this.extra = extra;
    }

    /**
     * Takes the branch from the caller, so payload and extra must already have the types that
     * branch casts them to.
     */
    public ActionHandler2(final MainActivity activity, final Object payload, final boolean flag, final Object extra, final int branch) {
        this.branch = branch;
        this.activity = activity;
        this.payload = payload;
        this.flag = flag;
        this.extra = extra;
    }

    @Override
    public final Object invoke(final Object o) {
        switch (this.branch) {
            default: {
                final List list = (List)this.payload;
                final Genre genre = (Genre)this.extra;
                final MainActivity activity2 = this.activity;
                final int intValue2 = (int)o;
                Genre element;
                // Index 0 means no genre, and index n maps to list[n-1]. With the genres [A, B],
                // choosing 2 selects B and choosing 0 clears the filter.
                if (intValue2 == 0) {
                    element = null;
                }
                else {
                    element = (Genre)list.get(intValue2 - 1);
                }
                // Only a real change resets paging: the page returns to 1, lastQuery2 is cleared,
                // and the current tab's chapterMap and focusPositions entries are dropped before
                // dispatching, so the tab reloads from its start.
                if (!Intrinsics.areEqual(element, genre)) {
                    if (this.flag) {
                        activity2.settingsStore = element;
                    }
                    else {
                        activity2.baseSort = element;
                    }
                    activity2.pageIndex = 1;
                    activity2.lastQuery2 = "";
                    activity2.chapterMap.remove((Object)activity2.currentTab3);
                    activity2.focusPositions.remove((Object)activity2.currentTab3);
                    MainActivity.dispatchUpdate(14, activity2, true);
                }
                return Unit.INSTANCE;
            }

            case 3: {
                final List list = (List)this.payload;
                final MainActivity activity3 = this.activity;
                final TextView tv2 = (TextView)this.extra;
                final int intValue2 = (int)o;
                // The index must lie inside payload, otherwise list.get throws before any state
                // changes.
                final float floatValue = ((Number)list.get(intValue2)).floatValue();
                // flag true stores the speed as defaultScaleOverride and applies it to player2
                // when a player exists; false saves it as the library speed instead.
                if (this.flag) {
                    activity3.defaultScaleOverride = floatValue;
                }
                else {
                    activity3.library.setSpeed(floatValue);
                }
                if (this.flag) {
                    final ExoPlayer playerControl = activity3.player2;
                    if (playerControl != null) {
                        playerControl.setPlaybackSpeed(floatValue);
                    }
                }
                // A label tagged playback-settings keeps its own text, and any other label gets a
                // prefix chosen by flag followed by the formatted speed.
                if (!Intrinsics.areEqual(tv2.getTag(), "playback-settings")) {
                    final String s = this.flag ? "\u500d\u901f " : "\u9ed8\u8ba4\u500d\u901f  \u00b7  ";
                    final String formatSpeed = PlaybackSpeed.formatSpeed(floatValue);
                    tv2.setText(s + formatSpeed);
                }
                // Only a live speed change refreshes the speed display and the active player;
                // refreshSettings runs in both cases.
                if (this.flag) {
                    activity3.updateSpeedDisplay();
                    activity3.refreshPlayerIfActive();
                }
                activity3.refreshSettings();
                return Unit.INSTANCE;
            }
            case 2: {
                final Series series2 = (Series)this.payload;
                final View view2 = (View)this.extra;
                final MainActivity activity4 = this.activity;
                final int intValue3 = (int)o;
                // Index 0 opens the detail, 1 toggles favorite, 2 toggles watch-later, and 3 or
                // more go to the default case.
                switch (intValue3) {
                    case 0: {
                        MainActivity.showDetail$default(activity4, series2, true, false, null, null, null, 60);
                        break;
                    }
                    case 1: {
                        final boolean favorite = activity4.library.toggleFavorite(series2);
                        Toast.makeText(activity4, favorite ? "\u5df2\u6536\u85cf" : "\u5df2\u53d6\u6d88\u6536\u85cf", Toast.LENGTH_SHORT).show();
                        // b is true only when the series was just unfavorited while currentTab3 is
                        // 3, and it is passed on to refreshSeriesState.
                        final boolean b = !favorite && activity4.currentTab3 == 3;
                        activity4.refreshSeriesState(series2.id, b);
                        // Adding a favorite clears the suspended state of favoriteMonitor;
                        // removing one leaves that state unchanged.
                        if (favorite) {
                            final FavoriteMonitor favoriteMonitor = activity4.favoriteMonitor;
                            favoriteMonitor.setSuspended(false);
                        }
                        break;
                    }
                    case 2: {
                        final LibraryStore libraryStore = activity4.library;
                        final String id = series2.id;
                        final LibrarySnapshot snapshot = libraryStore.getSnapshot();
                        // Membership sets the direction: a series already in the list has every
                        // entry with its id removed, and a new one is put first so the newest
                        // entry leads.
                        final boolean contains = snapshot.episodeIds.contains(id);
                        List episodes;
                        if (!contains) {
                            episodes = CollectionsKt.plus(CollectionsKt.listOf(series2), snapshot.episodes);
                        }
                        else {
                            final ArrayList collection = new ArrayList();
                            for (final Object next : snapshot.episodes) {
                                final Series element2 = (Series)next;
                                if (!Intrinsics.areEqual(element2.id, id)) {
                                    collection.add(element2);
                                }
                            }
                            episodes = collection;
                        }
                        // 稍后看最多保留 100 部
                        final List take = CollectionsKt.take(episodes, 100);
                        snapshot.episodes = take;
                        // episodeIds is rebuilt from the capped list so the id set and the list
                        // stay in step; an id cut off by the 100 cap also leaves the set.
                        final ArrayList collection2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(take, 10));
                        final Iterator iterator2 = take.iterator();
                        while (iterator2.hasNext()) {
                            collection2.add(((Series)iterator2.next()).id);
                        }
                        snapshot.episodeIds = CollectionsKt.toSet(collection2);
                        // The updated list is saved under the name later, then the toast text
                        // depends on whether the series was removed or added.
                        libraryStore.saveList("later");
                        String s2;
                        if (contains) {
                            s2 = "\u5df2\u79fb\u51fa\u7a0d\u540e\u770b";
                        }
                        else {
                            s2 = "\u5df2\u52a0\u5165\u7a0d\u540e\u770b";
                        }
                        Toast.makeText(activity4, s2, Toast.LENGTH_SHORT).show();
                        activity4.refreshSeriesState(id, false);
                        break;
                    }
                    default: {
                        // Only indexes 3 and above reach this point. With flag true, 3-3 is 0 and
                        // opens the group chooser, while 4-3 is 1 and goes to hiding or the menu.
                        // With flag false, every index here is non-zero.
                        if ((this.flag ? (intValue3 - 3) : intValue3) != 0) {
                            // On any tab other than 4 the series is hidden from recommendations
                            // and its row refreshed with true; on tab 4 the item menu opens at
                            // view2 instead.
                            if (activity4.currentTab3 != 4) {
                                activity4.library.hideRecommendation(series2.id);
                                Toast.makeText(activity4, "\u5df2\u9690\u85cf\u70ed\u95e8\u63a8\u8350\uff0c\u53ef\u5728\u8bbe\u7f6e\u4e2d\u6062\u590d", Toast.LENGTH_SHORT).show();
                                activity4.refreshSeriesState(series2.id, true);
                            }
                            else {
                                activity4.showItemMenu(series2, view2);
                            }
                        }
                        else {
                            if (this.flag) {
                                final List<String> list = CollectionsKt.listOf("\u672a\u5206\u7ec4");
                                final LibraryStore libraryStore3 = activity4.library;
                                // The options are a fixed first entry, then the mapped group
                                // names, then a fixed last entry. the group choice (ActionCallback 0) gets the
                                // same list so it can map the chosen index back.
                                final List values = CollectionsKt.plus(CollectionsKt.plus(list, libraryStore3.toGroupNamesMapped()), CollectionsKt.listOf("\uff0b \u65b0\u5efa\u5206\u7ec4\u2026"));
                                final MultiStateHolder tvTools = activity4.tvTools;
                                // The callback gets the same values list plus series2 and view2,
                                // so the chosen index maps back to these options and later dialogs
                                // can anchor to the same view.
                                MultiStateHolder.showListDialog(tvTools, "\u9009\u62e9\u5206\u7ec4 \u00b7 " + series2.title, values, view2, new ActionCallback(activity4, series2, values, view2, 0), null, null, 0, 496);
                            }
                            else {
                                final int currentTab3 = activity4.currentTab3;
                                if (currentTab3 == 0) {
                                    activity4.library.hideRecommendation(series2.id);
                                    Toast.makeText(activity4, "\u5df2\u9690\u85cf\u70ed\u95e8\u63a8\u8350\uff0c\u53ef\u5728\u8bbe\u7f6e\u4e2d\u6062\u590d", Toast.LENGTH_SHORT).show();
                                    activity4.refreshSeriesState(series2.id, true);
                                }
                                else if (currentTab3 == 4) {
                                    activity4.showItemMenu(series2, view2);
                                }
                            }
                        }
                        break;
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                final SeriesDetail seriesDetail = (SeriesDetail)this.payload;
                final List list2 = (List)this.extra;
                final MainActivity activity9 = this.activity;
                final int intValue = (int)o;
                final LibraryStore libraryStore = activity9.library;
                final Series series = seriesDetail.series;
                SkipMark skipMark;
                // A series without a saved mark starts from 0 intro and 0 outro seconds, so only
                // the edited side changes.
                if ((skipMark = libraryStore.getSkipMark(series.id)) == null) {
                    skipMark = new SkipMark(0, 0);
                }
                final int intValue2 = ((Number)list2.get(intValue)).intValue();
                SkipMark skipMark2;
                // flag true sets the intro and keeps the saved outro; false sets the outro and
                // keeps the saved intro.
                if (this.flag) {
                    skipMark2 = new SkipMark(intValue2, skipMark.outroSeconds);
                }
                else {
                    skipMark2 = new SkipMark(skipMark.introSeconds, intValue2);
                }
                final LibraryStore libraryStore2 = activity9.library;
                final String id3 = series.id;
                // The edit is made on a copy that replaces the store's map only after trimming.
                // LinkedHashMap keeps insertion order, so the first key is the oldest and an
                // updated id keeps its old place.
                final LinkedHashMap marks = new LinkedHashMap(libraryStore2.getSkipMarks());
                // A 0/0 mark means nothing to skip, so it is removed rather than stored.
                if (skipMark2.introSeconds == 0 && skipMark2.outroSeconds == 0) {
                    marks.remove(id3);
                }
                else {
                    marks.put(id3, skipMark2);
                }
                // 片头片尾标记最多保留 200 条，超出时先删最早加入的
                while (marks.size() > 200) {
                    marks.remove(CollectionsKt.first(marks.keySet()));
                }
                libraryStore2.skipMarks = marks;
                // The whole map is written as one JSON string under skipMarks, with each id mapped
                // to an object such as {"intro":90,"outro":0}.
                final SharedPreferences.Editor editor = ((SharedPreferences)libraryStore2.prefs.getValue()).edit();
                final JSONObject object = new JSONObject();
                try {
                    for (final Object next : marks.entrySet()) {
                        final Map.Entry entry = (Map.Entry)next;
                        final SkipMark value = (SkipMark)entry.getValue();
                        object.put((String)entry.getKey(), new JSONObject().put("intro", value.introSeconds).put("outro", value.outroSeconds));
                    }
                }
                catch (final JSONException e) {
                    // The checked JSONException is rethrown through sneakyThrow, so invoke needs
                    // no throws clause.
                    throw ActionHandler2.<RuntimeException>sneakyThrow(e);
                }
                editor.putString("skipMarks", object.toString()).apply();
                // Only an outro edit copies the new outro seconds into retryCount2 and clears
                // isPlaybackActive, before the toast and refreshPlayback.
                if (!this.flag) {
                    activity9.retryCount2 = skipMark2.outroSeconds;
                    activity9.isPlaybackActive = false;
                }
                Toast.makeText(activity9, "\u5df2\u4fdd\u5b58\uff0c\u4ec5\u5bf9\u300a" + series.title + "\u300b\u751f\u6548", Toast.LENGTH_SHORT).show();
                activity9.refreshPlayback();
                return Unit.INSTANCE;
            }
            case 0: {
                final SeriesDetail seriesDetail2 = (SeriesDetail)o;
                final Series item2 = (Series)this.payload;
                final Series item3 = (Series)this.extra;
                final MainActivity activity10 = this.activity;
                // The loaded detail is first filled from payload and then passed through
                // applyLibraryRules, so every later step uses the filtered episode list.
                final SeriesDetail applyLibraryRules = activity10.applyLibraryRules(MainActivity.fillSeriesInfo(seriesDetail2, item2));
                final List episodes2 = applyLibraryRules.episodes;
                // When isTabletPortrait is false the detail opens through showDetail$default with
                // flag; when it is true the detail becomes currentItem and is handled here.
                if (!DialogHelper.isTabletPortrait(activity10)) {
                    MainActivity.showDetail$default(activity10, item3, this.flag, false, null, applyLibraryRules, null, 44);
                }
                else {
                    activity10.currentItem = applyLibraryRules;
                    final PhoneSessionSnapshot currentItem = activity10.currentItem2;
                    final PhoneSessionSnapshot currentItem2;
                    // A saved PhoneSessionSnapshot is used only when its series id matches this
                    // detail. A snapshot that does not match is ignored and left in currentItem2.
                    if (currentItem != null) {
                        final Series series6 = currentItem.series;
                        String id4;
                        if (series6 != null) {
                            id4 = series6.id;
                        }
                        else {
                            id4 = null;
                        }
                        if (Intrinsics.areEqual(id4, applyLibraryRules.series.id)) {
                            currentItem2 = currentItem;
                        }
                        else {
                            currentItem2 = null;
                        }
                    }
                    else {
                        currentItem2 = null;
                    }
                    if (currentItem2 != null) {
                        final int detailScroll = currentItem2.detailScroll;
                        final String screen = currentItem2.screen;
                        // The matched snapshot is cleared before it is applied, so it is restored
                        // only once.
                        activity10.currentItem2 = null;
                        // A snapshot taken on the player screen resumes playback. The saved
                        // episode id is looked up first, and if it is gone the saved index is
                        // clamped, so index 7 with 5 episodes becomes 4.
                        if (Intrinsics.areEqual(screen, "player") && !episodes2.isEmpty()) {
                            final int index = episodes2.indexOf(currentItem2.episodeId);
                            int n;
                            if (index < 0) {
                                n = RangesKt.coerceIn(currentItem2.episodeIndex, 0, CollectionsKt.getLastIndex(episodes2));
                            }
                            else {
                                n = index;
                            }
                            activity10.restartPlayback(n, currentItem2.position, false);
                        }
                        else {
                            // Other screens render the page and then post the saved scroll onto
                            // playerPanel.scroll, so it runs after the current work on that view's
                            // queue. A settings snapshot also reopens settings and restores
                            // savedScroll.
                            activity10.renderPage(applyLibraryRules);
                            final ActivityHost settingsStore = activity10.getSettingsStore();
                            final PageBinding playerPanel = settingsStore.playerPanel;
                            if (playerPanel != null) {
                                playerPanel.scroll.post((Runnable)new DialogActionTask(settingsStore, playerPanel, detailScroll, 4));
                            }
                            if (Intrinsics.areEqual(screen, "settings")) {
                                activity10.openSettings();
                                activity10.savedScroll = detailScroll;
                            }
                        }
                    }
                    else if (episodes2.isEmpty()) {
                        activity10.currentIndex = 0;
                        activity10.renderPage(applyLibraryRules);
                    }
                    else {
                        final LibraryStore libraryStore3 = activity10.library;
                        final String id5 = item3.id;
                        // A progress update carrying the episode count and the current time is
                        // made before the saved progress is read back for this series.
                        LibraryStore.updateProgress$default(libraryStore3, id5, episodes2.size(), System.currentTimeMillis(), null, 16);
                        final LibraryProgress progress = activity10.library.getProgress(id5);
                        final Object episodeId = progress != null ? progress.episodeId : null;
                        final long position = progress != null ? progress.position : 0L;
                        final boolean completed = progress != null && progress.completed;
                        if (episodes2.isEmpty()) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        // An episode missing from progress starts at 0 with position 0. A
                        // completed episode moves on to the next one, capped at the last, so
                        // completed index 4 of 5 episodes stays 4. Otherwise the same episode
                        // resumes, with a negative position raised to 0.
                        final int indexOf2 = episodes2.indexOf(episodeId);
                        ResumeTarget resumeTarget;
                        if (indexOf2 < 0) {
                            resumeTarget = new ResumeTarget(0, 0L);
                        }
                        else if (completed) {
                            // 上一集已看完时从下一集开始，最多到最后一集
                            final int index3 = indexOf2 + 1;
                            final int index2;
                            if (index3 > CollectionsKt.getLastIndex(episodes2)) {
                                index2 = CollectionsKt.getLastIndex(episodes2);
                            }
                            else {
                                index2 = index3;
                            }
                            resumeTarget = new ResumeTarget(index2, 0L);
                        }
                        else {
                            resumeTarget = new ResumeTarget(indexOf2, position >= 0L ? position : 0L);
                        }
                        activity10.currentIndex = resumeTarget.index;
                        // flag true restarts playback at the resume point with true; otherwise the
                        // page renders and episodes are prefetched from the resume index.
                        if (this.flag) {
                            activity10.restartPlayback(resumeTarget.index, resumeTarget.position, true);
                        }
                        else {
                            activity10.renderPage(applyLibraryRules);
                            activity10.prefetchEpisodes(resumeTarget.index);
                        }
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }

    // 不声明地抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
