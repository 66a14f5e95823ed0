/*
 * Runs one of many activity-level operations as a no-argument callback, with an integer code fixed
 * at construction choosing the operation. Most branches change fields of the activity or call its
 * methods and then return Unit; code 27 returns the shared offline library instance instead. Codes
 * 17 and 23 are also created here as callbacks, so some operations chain back through this class.
 * Late-initialized activity properties are checked before use and throw if they were never
 * assigned.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.welvaza.nativeapp.MainActivity;

import app.playback.ActivityCallback;
import app.playback.DiscoverySelection;
import app.playback.LibraryProgress;
import app.playback.Series;
import app.core.MultiStateHolder;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class ActivityAction implements Function0 {

    /**
     * Operation code; 0 to 28 each have their own branch, and any other value plays the item after
     * the current index.
     */
    public final int action;
    public final MainActivity activity;

    public ActivityAction(MainActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        int i = this.action;
        MainActivity activity = this.activity;
        switch (i) {
            case 0:
                if (activity.currentItem != null) {
                    activity.showEpisodeDialog(activity.getPlaceholderView());
                }
                return Unit.INSTANCE;
            case 1:
                Iterable arrayList = activity.results;
                // Keeps only the results whose id is selected, in result order, and shows nothing
                // when that list is empty; e.g. 3 selected ids among 10 results give a list of 3
                // and a message counting 3.
                ArrayList arrayList2 = new ArrayList();
                for (Object obj : arrayList) {
                    Series it = (Series) obj;
                    if (activity.selectedIds.contains(it.id)) {
                        arrayList2.add(obj);
                    }
                }
                if (!arrayList2.isEmpty()) {
                    MultiStateHolder multiStateHolder = activity.tvTools;
                    if (multiStateHolder == null) {
                        // Throws when the property was never assigned; the throw null after it is
                        // never reached and only ends the branch for flow analysis.
                        Intrinsics.throwUninitializedPropertyAccessException("tvTools");
                        throw null;
                    }
                    multiStateHolder.showMessageDialog("取消收藏", "将取消收藏选中的 " + arrayList2.size() + " 部剧，观看记录会保留。", activity.titleView, new RemoveFavoritesAction(arrayList2, activity));
                }
                return Unit.INSTANCE;
            case 2:
                // Clears the flag and the selection before refreshing the state, so the refresh
                // sees neither.
                activity.fullscreen = false;
                activity.selectedIds.clear();
                MainActivity.updateState(15, activity, false);
                return Unit.INSTANCE;
            case 3:
                AccountManager accountController = activity.accountManager;
                if (accountController == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("accountManager");
                    throw null;
                }
                // While an account operation is running, only a notice is shown and no cloud load
                // starts.
                if (accountController.busy) {
                    Toast.makeText(activity, "账号操作进行中，请稍候", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "正在刷新云端记录…", Toast.LENGTH_SHORT).show();
                    AccountManager accountController2 = activity.accountManager;
                    if (accountController2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("accountManager");
                        throw null;
                    }
                    // The load reports back through code 17, which focuses the status text if it
                    // is attached; a separate task is scheduled 600 ms later.
                    accountController2.loadCloudHistory(new ActivityAction(activity, 17));
                    activity.mainHandler.postDelayed(new DelayedAction(activity, 8), 600L);
                }
                return Unit.INSTANCE;
            case 4:
                AccountManager accountController3 = activity.accountManager;
                if (accountController3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("accountManager");
                    throw null;
                }
                // Pushes local records to the cloud and reports back through an activity callback.
                accountController3.syncLocalToCloud(new ActivityCallback(activity, 3));
                return Unit.INSTANCE;
            case 5:
                activity.setAutoPlay(false);
                return Unit.INSTANCE;
            case 6:
                LibraryRepository libraryRepository = activity.library;
                if (libraryRepository == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("library");
                    throw null;
                }
                // Snapshot entries and their titles share indexes, so the selection handler can
                // map a picked title back to its entry through the same list.
                List<LibraryProgress> list = libraryRepository.loadSnapshot().items;
                MultiStateHolder multiStateHolder2 = activity.tvTools;
                if (multiStateHolder2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvTools");
                    throw null;
                }
                // Sized to the list (10 if its size is unknown), since exactly one title is added
                // for each entry.
                ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                for (LibraryProgress libraryProgress : list) {
                    arrayList3.add(libraryProgress.series.title);
                }
                MultiStateHolder.showListDialog(multiStateHolder2, "选择要管理的观看记录", arrayList3, activity.episodeList, new SelectionHandler(activity, list, 0), "清空记录", new ClearHistoryListener(activity, 7), 0, 448);
                return Unit.INSTANCE;
            case 7:
                activity.updateStatusAsync();
                return Unit.INSTANCE;
            case 8:
                Dialog dialog = activity.dialog;
                // Does nothing while a dialog is already showing, so repeated triggers don't
                // rebuild it.
                if (dialog != null && dialog.isShowing()) {
                    return Unit.INSTANCE;
                }
                // Uses up to 12 recent history entries; with none, it shows the picks with an
                // empty list and the second flag set, then starts a background task that is given
                // code 23 as its retry.
                List recent = activity.getHistoryStore().recent(12);
                if (!recent.isEmpty()) {
                    activity.showRandomPicks(recent, false);
                } else {
                    activity.showRandomPicks(EmptyList.INSTANCE, true);
                    ActivityAction retry = new ActivityAction(activity, 23);
                    // Set before submitting, so while it stays true a later trigger submits no
                    // second task.
                    if (!activity.isPaused) {
                        activity.isPaused = true;
                        activity.executor.execute(new SavePoolTask(activity, retry, 0));
                    }
                }
                return Unit.INSTANCE;
            case 9:
                activity.setAutoPlay(true);
                return Unit.INSTANCE;
            case 10:
                // Moves to page 2 with an empty query and forces a state refresh; unlike codes 24
                // and 25, it keeps the cached chapter and focus entries.
                activity.pageIndex = 2;
                activity.lastQuery2 = "";
                MainActivity.updateState(14, activity, true);
                return Unit.INSTANCE;
            case 11:
                // Marks the activity as loading and closes the library before finishing the
                // activity.
                activity.isLoading = true;
                LibraryRepository libraryRepository2 = activity.library;
                if (libraryRepository2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("library");
                    throw null;
                }
                libraryRepository2.close();
                activity.finish();
                return Unit.INSTANCE;
            case 12:
                // The library is only checked here, not used; if it is unassigned, this throws
                // before the theme changes.
                if (activity.library == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("library");
                    throw null;
                }
                // Toggles between two themes: NIGHT switches to PORCELAIN, and any other mode
                // switches to NIGHT.
                ThemeColors themeColors = ThemePalette.mode;
                ThemeColors themeColors2 = ThemeColors.NIGHT;
                if (themeColors == themeColors2) {
                    themeColors2 = ThemeColors.PORCELAIN;
                }
                ThemePalette.mode = themeColors2;
                String name = themeColors2.name();
                // Saves the new theme name under the theme key and records the current tab and a
                // label in CrashReports before recreate rebuilds the activity.
                UiSettings.setStringSetting(name, "theme");
                CrashReports.cachedIndex = activity.currentTab3;
                CrashReports.cachedName = "系统风格";
                activity.recreate();
                return Unit.INSTANCE;
            case 13:
                activity.showStartDirectionPicker(activity.getPlaceholderView());
                return Unit.INSTANCE;
            case 14:
                AccountManager accountController4 = activity.accountManager;
                if (accountController4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("accountManager");
                    throw null;
                }
                accountController4.showAccountMenu(activity);
                return Unit.INSTANCE;
            case 15:
                CrashLogs.showLogSummary(activity, new ActionTask3(0, activity, MainActivity.class, "runtimeLogSummary", "runtimeLogSummary()Ljava/lang/String;", 2));
                return Unit.INSTANCE;
            case 16:
                activity.executor.execute(new DelayedAction(activity, 26));
                return Unit.INSTANCE;
            case 17:
                View view = activity.statusText;
                if (view != null) {
                    // Requests focus only when the view is attached to a window; a detached view
                    // is skipped.
                    View view2 = view.isAttachedToWindow() ? view : null;
                    if (view2 != null) {
                        view2.requestFocus();
                    }
                }
                return Unit.INSTANCE;
            case 18:
                // The run-state update needs the activity to be neither destroyed nor finishing;
                // changing screens also needs it to be resumed.
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    activity.updateRunState(false);
                    if (!activity.isDestroyed() && activity.resumed) {
                        // A pending cache flag on a TV layout clears the flag and opens settings,
                        // other TV layouts open the catalog, and non-TV layouts open favorites;
                        // each path refreshes the favorite monitor with false.
                        if (activity.fromCache && DialogHelper.isTvLayout(activity)) {
                            activity.fromCache = false;
                            activity.openSettings();
                            FavoriteMonitor favoriteMonitor = activity.favoriteMonitor;
                            if (favoriteMonitor == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("favoriteMonitor");
                                throw null;
                            }
                            favoriteMonitor.refresh(false);
                        } else if (DialogHelper.isTvLayout(activity)) {
                            activity.openCatalog();
                            FavoriteMonitor favoriteMonitor2 = activity.favoriteMonitor;
                            if (favoriteMonitor2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("favoriteMonitor");
                                throw null;
                            }
                            favoriteMonitor2.refresh(false);
                        } else {
                            activity.openFavorites();
                            FavoriteMonitor favoriteMonitor3 = activity.favoriteMonitor;
                            if (favoriteMonitor3 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("favoriteMonitor");
                                throw null;
                            }
                            favoriteMonitor3.refresh(false);
                        }
                        activity.updateLayout();
                        activity.mainHandler.post(new DelayedAction(activity, 29));
                    }
                }
                return Unit.INSTANCE;
            case 19:
                // Flips the flag, refreshes the tabs and relinks downward focus from the catalog
                // list, then moves focus to the second title view.
                activity.dataReady = !activity.dataReady;
                activity.refreshTabs();
                RecyclerView recyclerView = activity.catalogList;
                if (recyclerView != null) {
                    activity.linkDownFocus(recyclerView);
                }
                View view3 = activity.titleView2;
                if (view3 != null) {
                    view3.requestFocus();
                }
                return Unit.INSTANCE;
            case 20:
                // Replaces the filter only when it has choices, so an already empty filter causes
                // no reset.
                if (!activity.filterState.choices.isEmpty()) {
                    activity.filterState = new DiscoverySelection();
                    activity.currentSelection = null;
                    activity.resetState2();
                }
                return Unit.INSTANCE;
            case 21:
                activity.resetState2();
                return Unit.INSTANCE;
            case 22:
                activity.showQualityDialog(activity.getPlaceholderView(), true);
                return Unit.INSTANCE;
            case 23:
                List recent2 = activity.getHistoryStore().recent(12);
                if (!recent2.isEmpty()) {
                    activity.showRandomPicks(recent2, false);
                } else {
                    // Shows the picks if history now has entries; otherwise closes any open dialog
                    // and shows a notice.
                    Dialog dialog2 = activity.dialog;
                    if (dialog2 != null) {
                        dialog2.dismiss();
                    }
                    Toast.makeText(activity, "暂时无法随机荐剧，请稍后重试", Toast.LENGTH_SHORT).show();
                }
                return Unit.INSTANCE;
            case 24:
                // Clears the base sort, goes back to page 1 with an empty query and drops the
                // cached chapter and focus entries for key 0 before a forced state refresh.
                activity.baseSort = null;
                activity.pageIndex = 1;
                activity.lastQuery2 = "";
                Integer key = 0;
                activity.chapterMap.remove(key);
                activity.focusPositions.remove(key);
                MainActivity.updateState(14, activity, true);
                return Unit.INSTANCE;
            case 25:
                // Same reset as code 24, but it clears the settings store and the entries for key
                // 2.
                activity.settingsStore = null;
                activity.pageIndex = 1;
                activity.lastQuery2 = "";
                Integer key2 = 2;
                activity.chapterMap.remove(key2);
                activity.focusPositions.remove(key2);
                MainActivity.updateState(14, activity, true);
                return Unit.INSTANCE;
            case 26:
                // Plays the previous index with its cached size; e.g. currentIndex 5 plays index 4
                // with cachedSizeOf(4).
                int i14 = activity.currentIndex - 1;
                MainActivity.playWithDelay$default(activity, i14, activity.cachedSizeOf(i14), false, 12);
                return Unit.INSTANCE;
            case 27:
                // Lazily creates the shared instance under the companion lock.
                Object lock = OfflineLibrary.companion;
                OfflineLibrary offlineLibrary = OfflineLibrary.instance;
                if (offlineLibrary == null) {
                    synchronized (lock) {
                        // Reads again inside the lock, so when two callers both saw null, only the
                        // first one in creates the instance and the second gets that one.
                        offlineLibrary = OfflineLibrary.instance;
                        if (offlineLibrary == null) {
                            offlineLibrary = new OfflineLibrary(activity);
                            OfflineLibrary.instance = offlineLibrary;
                        }
                    }
                }
                // Unlike the other branches, this returns the instance itself rather than Unit.
                return offlineLibrary;
            case 28:
                activity.resetPlayerState(true);
                return Unit.INSTANCE;
            default:
                // Plays the next index with zero as the second argument; e.g. currentIndex 5 plays
                // index 6.
                MainActivity.playWithDelay$default(activity, activity.currentIndex + 1, 0L, false, 14);
                return Unit.INSTANCE;
        }
    }
}
