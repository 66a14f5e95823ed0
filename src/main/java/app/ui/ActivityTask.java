/*
 * Runs one of many MainActivity jobs, picked by the kind given at construction, so one Runnable
 * type can serve focus, cleanup, feed-failure, crash-report, download-shutdown, update-install,
 * catalog-paging and connectivity work. Each case reads or changes fields on the shared activity.
 * Cases that touch views or dialogs after a delay first check isDestroyed. Case 14 drives catalog
 * paging: it checks that no load is running and that the catalog screen is showing, decides
 * whether more pages remain, then sets the list's load state and calls loadFromNetwork with a
 * fetch task plus success and failure callbacks.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaza.nativeapp.MainActivity;

import app.playback.ActionTask2;
import app.playback.Board;
import app.playback.DiscoveryCursor;
import app.playback.DiscoverySelection;
import app.playback.Genre;
import app.playback.ItemType;
import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import kotlin.text.StringsKt;

public final class ActivityTask implements Runnable {
    /**
     * Selects the job in run(); any value without its own case, 15 to 24 included, runs the
     * default connectivity check.
     */
    public final int kind;
    /**
     * The activity every case reads and changes; cases that cast it to Context or Activity still
     * use this same object.
     */
    public final MainActivity activity;

    public ActivityTask(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // searchInput is null until the search view exists, so focus is requested only
                // when it is there.
                View view = this.activity.searchInput;
                if (view != null) {
                    view.requestFocus();
                }
                return;
            case 1:
                Context context = this.activity;
                // listFiles returns null when the directory cannot be read, and then nothing is
                // deleted.
                File[] listFiles = context.getFilesDir().listFiles();
                if (listFiles != null) {
                    ArrayList arrayList = new ArrayList();
                    for (File f : listFiles) {
                        String name = f.getName();
                        Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                        // The match is case-sensitive: "backdrop.jpg" is collected but
                        // "Backdrop.jpg" is not. Matches are gathered first and deleted in a
                        // second loop, and any failed delete is ignored.
                        if (StringsKt.startsWith(name, "backdrop.", false)) {
                            arrayList.add(f);
                        }
                    }
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        ((File) it.next()).delete();
                    }
                }
                return;
            case 2:
                MainActivity mainActivity = this.activity;
                mainActivity.restoreFocus();
                return;
            case 3:
                MainActivity mainActivity2 = this.activity;
                // Clearing hasMore stops case 14 from paging, because case 14 only loads while
                // hasMore is true.
                mainActivity2.isCached = false;
                mainActivity2.hasMore = false;
                // The cooldown ends 20000 ms (20 s) from now on the elapsedRealtime clock, which
                // keeps counting during sleep and ignores wall-clock changes.
                mainActivity2.cooldownUntil = SystemClock.elapsedRealtime() + 20000;
                mainActivity2.onFeedFailed();
                HomeFeedView homeFeedView = mainActivity2.currentPlayer;
                if (homeFeedView != null) {
                    homeFeedView.bindCurrentItem();
                }
                return;
            case 4:
                MainActivity mainActivity3 = this.activity;
                // The reports are listed on the thread running this task; only the CrashNotifier
                // that shows them is posted to mainHandler.
                List listCrashReports = CrashLogs.listCrashReports(mainActivity3);
                mainActivity3.mainHandler.post(new CrashNotifier(mainActivity3, listCrashReports, 2));
                return;
            case 5:
                MainActivity mainActivity4 = this.activity;
                if (!mainActivity4.isDestroyed()) {
                    mainActivity4.updateProgressBars();
                }
                return;
            case 6:
                Activity activity = this.activity;
                if (!activity.isDestroyed()) {
                    // The "缓存已清理" toast is skipped once the activity is destroyed, since a toast
                    // needs a live context.
                    Toast.makeText(activity, "缓存已清理", Toast.LENGTH_SHORT).show();
                }
                return;
            case 7:
                MainActivity mainActivity5 = this.activity;
                // Order matters: queued downloads are cancelled and the scheduler stopped before
                // the executor shuts down. ThreadPoolExecutor.shutdown lets running tasks finish
                // but rejects new ones. The cast fails with ClassCastException if executor()
                // returns another Executor type.
                mainActivity5.getDownloadStore().engine.queue.cancelAll();
                mainActivity5.getDownloadStore().engine.scheduler.stop();
                ((ThreadPoolExecutor) mainActivity5.getDownloadStore().engine.queue.executor()).shutdown();
                return;
            case 8:
                MainActivity mainActivity6 = this.activity;
                mainActivity6.reloadCatalog();
                return;
            case 9:
                MainActivity mainActivity7 = this.activity;
                mainActivity7.checkAlgorithmFailure();
                return;
            case 10:
                MainActivity mainActivity8 = this.activity;
                if (!mainActivity8.isDestroyed()) {
                    // pendingApk is a static slot set elsewhere; below API 26 no install
                    // permission check exists, so only file presence matters there.
                    File file = UpdateInstaller.pendingApk;
                    boolean z;
                    // A pending update is installed only once the app may request package installs.
                    if (file != null
                            && (Build.VERSION.SDK_INT < 26 || mainActivity8.getPackageManager().canRequestPackageInstalls())) {
                        // pendingApk is cleared whether or not the file exists, so one pending
                        // update is tried at most once; a throw from openApkUri is caught and
                        // counted as failure.
                        if (file.exists()) {
                            UpdateInstaller.pendingApk = null;
                            Object result;
                            try {
                                UpdateInstaller.openApkUri(mainActivity8, file);
                                result = Unit.INSTANCE;
                            } catch (Throwable th) {
                                result = new Result.Failure(th);
                            }
                            z = !(result instanceof Result.Failure);
                        } else {
                            UpdateInstaller.pendingApk = null;
                            z = false;
                        }
                    } else {
                        z = false;
                    }
                    // z is true only when the installer was opened; then the update dialog, if
                    // any, goes back to its idle look: button enabled with "升级", progress bar and
                    // third view hidden.
                    if (z) {
                        app.core.MultiStateHolder dialogUtils = (app.core.MultiStateHolder) CrashLogs.dialogHost;
                        if (dialogUtils != null) {
                            TextView textView = (TextView) dialogUtils.primary;
                            textView.setEnabled(true);
                            textView.setText("升级");
                            ((ProgressBar) dialogUtils.secondary).setVisibility(View.GONE);
                            ((TextView) dialogUtils.tertiary).setVisibility(View.GONE);
                        }
                    }
                }
                return;
            case 11:
                MainActivity mainActivity9 = this.activity;
                mainActivity9.reloadCatalog();
                return;
            case 12:
                MainActivity mainActivity10 = this.activity;
                // The favorites refresh runs only while the activity is resumed and the catalog
                // screen shows; a favoriteMonitor not yet set throws
                // UninitializedPropertyAccessException.
                if (mainActivity10.resumed && Intrinsics.areEqual(mainActivity10.currentScreen, "catalog")) {
                    FavoriteMonitor favoriteMonitor = mainActivity10.favoriteMonitor;
                    if (favoriteMonitor == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("favoriteMonitor");
                        throw null;
                    }
                    favoriteMonitor.refresh(false);
                }
                return;
            case 13:
                MainActivity mainActivity11 = this.activity;
                mainActivity11.reloadCatalog();
                return;
            case 14:
                // Loads the next catalog page, or marks the list as exhausted.
                MainActivity mainActivity12 = this.activity;
                // pageSize serves as the maximum page number here, not as items per page.
                final int i12 = mainActivity12.pageSize;
                final EpisodeListAdapter episodeListAdapter = mainActivity12.catalogAdapter;
                if (episodeListAdapter != null) {
                    Dialog dialog = mainActivity12.dialog;
                    // isFullscreen acts as the in-flight flag: both load paths below set it to
                    // true before loading, so a second call returns here without a duplicate
                    // request.
                    if ((dialog == null || !dialog.isShowing()) && !mainActivity12.isFullscreen && mainActivity12.hasMore
                            && !mainActivity12.isLoadingState()
                            && Intrinsics.areEqual(mainActivity12.currentScreen, "catalog")) {
                        final int i13 = mainActivity12.currentTab3;
                        // Tab 1 while refreshing, or tab 2 with backPending, pages through the
                        // cached DiscoveryCursor instead of the channel fetch below; with no
                        // cursor nothing happens.
                        if (i13 == 1 && mainActivity12.isRefreshing || i13 == 2 && mainActivity12.backPending) {
                            final DiscoveryCursor discoveryCursor = mainActivity12.cachedCatalog;
                            if (discoveryCursor != null) {
                                // Load state 2 marks the list as finished and 1 as loading;
                                // hasMore false keeps later calls from paging again.
                                if (mainActivity12.pageIndex >= i12) {
                                    mainActivity12.hasMore = false;
                                    mainActivity12.saveFocusedPosition();
                                    episodeListAdapter.setLoadState(2);
                                    mainActivity12.updateCooldown();
                                } else {
                                    final DiscoverySelection discoverySelection = mainActivity12.filterState;
                                    mainActivity12.isFullscreen = true;
                                    mainActivity12.saveFocusedPosition();
                                    episodeListAdapter.setLoadState(1);
                                    mainActivity12.updateCooldown();
                                    // ActionTask2 kind 7 fetches with the current filter and
                                    // cursor; MainActivityActions2 kinds 18 and 19 are the two
                                    // callbacks passed to loadFromNetwork.
                                    mainActivity12.loadFromNetwork(new ActionTask2(mainActivity12, discoverySelection, discoveryCursor, 7),
                                            new MainActivityActions2(mainActivity12, 18), new MainActivityActions2(mainActivity12, 19));
                                }
                            }
                        } else {
                            boolean exhausted;
                            // Tab 2 outside AI mode stops when results reach initialTab items or
                            // pageIndex reaches columnCount2. Every other tab stops at pageSize
                            // pages or pageSize × 20 results: with pageSize 5, page 5 or 100
                            // results ends paging.
                            if (i13 == 2 && !mainActivity12.aiMode) {
                                exhausted = mainActivity12.results.size() >= mainActivity12.initialTab
                                        || mainActivity12.pageIndex >= mainActivity12.columnCount2;
                            } else {
                                exhausted = mainActivity12.pageIndex >= i12 || mainActivity12.results.size() >= i12 * 20;
                            }
                            if (exhausted) {
                                mainActivity12.hasMore = false;
                                mainActivity12.saveFocusedPosition();
                                episodeListAdapter.setLoadState(2);
                                mainActivity12.updateCooldown();
                                return;
                            }
                            // Everything the fetch needs is read into final locals now, so the
                            // request uses the state at the moment it was started even if fields
                            // change before it runs.
                            final int i14 = mainActivity12.pageIndex + 1;
                            final String str = mainActivity12.query;
                            LibraryRepository libraryRepository = mainActivity12.library;
                            if (libraryRepository == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("library");
                                throw null;
                            }
                            final ItemType itemType = libraryRepository.getItemType();
                            final Board board = mainActivity12.backdropState;
                            // The base sort applies only on tab 0, and settingsStore is sent only
                            // in AI mode on tab 2; otherwise both are null.
                            final Genre genre = i13 == 0 ? mainActivity12.baseSort : null;
                            final boolean z2 = mainActivity12.feedLoading;
                            final String str2 = mainActivity12.feedMode;
                            final boolean z3 = i13 == 2 && mainActivity12.aiMode;
                            final Genre genre2 = z3 ? mainActivity12.settingsStore : null;
                            mainActivity12.isFullscreen = true;
                            mainActivity12.saveFocusedPosition();
                            episodeListAdapter.setLoadState(1);
                            mainActivity12.updateCooldown();
                            // FeedLoadCallback receives the same page number, tab and flags, so
                            // the result can be matched with this request; MainActivityActions2
                            // kind 17 is the failure path.
                            mainActivity12.loadFromNetwork(new ChannelFetchTask(i13, z2, str2, mainActivity12, i14, itemType, genre, z3, genre2, board, str, 1),
                                    new FeedLoadCallback(mainActivity12, i14, i13, z3, z2, str2), new MainActivityActions2(mainActivity12, 17));
                            return;
                        }
                    }
                }
                return;
            case 25:
                // 清空搜索历史 confirmed (ToolsMenuTask 0): the saved searches go and the page shows none.
                new ClearHistoryListener(this.activity, 25).invoke();
                // The page is rebuilt after the history is cleared so the emptied list shows at
                // once.
                this.activity.updateTabContent();
                return;
            default:
                // The two checks are independent: with no connection playback stops, and a retry
                // can still follow if the player screen is resumed with locked controls and
                // auto-retry on.
                MainActivity mainActivity13 = this.activity;
                if (!mainActivity13.hasInternet()) {
                    mainActivity13.stopPlayback();
                }
                if (mainActivity13.resumed && Intrinsics.areEqual(mainActivity13.currentScreen, "player") && mainActivity13.controlsLocked && mainActivity13.autoRetryEnabled) {
                    mainActivity13.retryPlayback();
                }
                return;
        }
    }
}
