/*
 * Wraps many MainActivity operations as Kotlin Function0 callbacks, one per mode fixed at
 * construction, with invoke calling one run method that reads and writes activity fields directly.
 * Some modes build or look up an object for the caller, and the rest change activity state. Modes
 * 24, 27 and the default share an order: clear lastQuery2, reset pageIndex to 1 and drop the key 2
 * entries in chapterMap and focusPositions. Only then do they call MainActivity.runAction(14,
 * activity, true), so that call sees the cleared state. Work posted through a handler or view.post
 * runs after invoke returns.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core.MultiStateHolder;
import app.ui.RepositoryHolder;
import app.playback.AccountCredentials;
import app.playback.DeviceRegistrar;
import app.playback.DiscoverySelection;
import app.playback.ItemType;
import app.playback.PlaybackController;
import app.playback.Repository;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * MainActivity 的各项回调, 由 mode 选择执行哪一项.
 */
public final class MainActivityTask implements Function0 {

    public final int mode;
    public final MainActivity activity;

    public MainActivityTask(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        // Each mode maps to exactly one run method, and every mode above 28 falls to
        // runResetFilters. Methods that only act return Unit.INSTANCE. The others return the object they
        // build.
        switch (mode) {
            case 0: {
                return runCheckSeenAsync();
            }
            case 1: {
                return runCheckHistoryAsync();
            }
            case 2: {
                return runRefresh();
            }
            case 3: {
                return runPrefs();
            }
            case 4: {
                return runThumbLoader();
            }
            case 5: {
                return runJob();
            }
            case 6: {
                return runDetailPanel();
            }
            case 7: {
                return runSettingsForm();
            }
            case 8: {
                return runFetchRandomPicks();
            }
            case 9: {
                return runOutputFormat();
            }
            case 10: {
                return runSqlite();
            }
            case 11: {
                return runDownloadInfoTask();
            }
            case 12: {
                return runVideoAdapter();
            }
            case 13: {
                return runRender();
            }
            case 14: {
                return runLoadMore();
            }
            case 15: {
                return runResumeBinding();
            }
            case 16: {
                return runResume();
            }
            case 17: {
                return runToastSettings();
            }
            case 18: {
                return runAccountChanged();
            }
            case 19: {
                return runRefreshCatalog();
            }
            case 20: {
                return runAutoPlayOn();
            }
            case 21: {
                return runResumePlayback();
            }
            case 22: {
                return runOpenCatalogClick();
            }
            case 23: {
                return runOpenLibraryClick();
            }
            case 24: {
                return runRenderJobState();
            }
            case 25: {
                return runShowTimeRange();
            }
            case 26: {
                return runDispatchFeedUpdate();
            }
            case 27: {
                return runClearAiMode();
            }
            case 28: {
                return runReload();
            }
            default: {
                return runResetFilters();
            }
        }
    }

    /**
     * Returns a status string, not Unit: a fixed skip message when no credentials are held,
     * otherwise the profile nickname. fetchProfile is called directly, on whichever thread runs
     * invoke.
     */
    public Object runCheckSeenAsync() {
        AccountManager accountController = activity.accountManager;
        // accountManager must be set before this runs. throwUninitializedPropertyAccessException
        // gets the field name and throws. The same guard repeats for library,
        // favoriteMonitor and tvTools.
        if (accountController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("accountManager");
            throw null;
        }
        AccountCredentials credentials = accountController.credentials;
        if (credentials == null) {
            return "未登录，跳过";
        }
        return "登录态有效 · " + accountController.accountApi.fetchProfile(credentials).nickname;
    }

    /**
     * Has the same shape as runCheckSeenAsync but counts history entries, so three fetched records
     * give "返回 3 条云端观看记录".
     */
    public Object runCheckHistoryAsync() {
        AccountManager accountController = activity.accountManager;
        if (accountController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("accountManager");
            throw null;
        }
        AccountCredentials credentials = accountController.credentials;
        if (credentials == null) {
            return "未登录，跳过";
        }
        return "返回 " + accountController.accountApi.fetchHistory(credentials).size() + " 条云端观看记录";
    }

    /**
     * Makes the same call as ActivityClickListener mode 2.
     */
    public Object runRefresh() {
        MainActivity mainActivity = activity;
        MainActivity.runAction(14, mainActivity, true);
        return Unit.INSTANCE;
    }

    /**
     * Returns the SharedPreferences object for the caller to read or edit. Nothing is read here.
     */
    public Object runPrefs() {
        MainActivity mainActivity = activity;
        // Keep the file name unchanged, or values saved earlier are no longer found.
        return mainActivity.getSharedPreferences("suixin-cursor-v1", Context.MODE_PRIVATE);
    }

    /**
     * The signature string names MainActivity.loadCover(ImageView, String) as the member the
     * binder refers to. The binder then goes to the new SearchBarHelper.
     */
    public Object runThumbLoader() {
        MainActivity mainActivity = activity;
        ImageBinder binder = new ImageBinder(2, mainActivity, MainActivity.class, "loadCover", "loadCover(Landroid/widget/ImageView;Ljava/lang/String;)V", 1);
        return new SearchBarHelper(mainActivity, binder);
    }

    /**
     * Returns currentPosition() as an Object, boxed for the Function0 result.
     */
    public Object runJob() {
        MainActivity mainActivity = activity;
        return mainActivity.currentPosition();
    }

    /**
     * Builds a new EpisodePanel on each call, wired to two action objects with modes 1 and 4.
     */
    public Object runDetailPanel() {
        MainActivity mainActivity = activity;
        MainActivityActions actions = new MainActivityActions(mainActivity, 1);
        MainActivityActions2 actions2 = new MainActivityActions2(mainActivity, 4);
        return new EpisodePanel(mainActivity, actions, actions2);
    }

    public Object runSettingsForm() {
        MainActivity mainActivity = activity;
        return new SettingsPage(mainActivity);
    }

    /**
     * Nothing is shown when the history query returns no items.
     */
    public Object runFetchRandomPicks() {
        MainActivity mainActivity = activity;
        List history = mainActivity.getHistoryStore().query(12);
        if (!history.isEmpty()) {
            mainActivity.showRandomPicks(history, false);
        }
        return Unit.INSTANCE;
    }

    public Object runOutputFormat() {
        MainActivity mainActivity = activity;
        return new ProfileStore(mainActivity);
    }

    /**
     * artCache.getValue() is read at invoke time and passed, with the activity, to
     * RepositoryHolder.getRepository.
     */
    public Object runSqlite() {
        MainActivity mainActivity = activity;
        return RepositoryHolder.getRepository(mainActivity, mainActivity.artCache.getValue());
    }

    /**
     * The download store fetch uses the library's current item type, so library must already be
     * set.
     */
    public Object runDownloadInfoTask() {
        MainActivity mainActivity = activity;
        Repository repository = mainActivity.getDownloadStore();

        LibraryRepository libraryRepository = mainActivity.library;
        if (libraryRepository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("library");
            throw null;
        }
        ItemType itemType = libraryRepository.getItemType();
        return repository.fetch(1, itemType, null);
    }

    /**
     * Builds a new Repository around the current device registrar and the player model.
     */
    public Object runVideoAdapter() {
        MainActivity mainActivity = activity;
        PlaybackController publisher = mainActivity.getPlayerModel();
        DeviceRegistrar deviceRegistrar;
        // publisher.current is read under publisher.lock, so the read is synchronized with any
        // code that updates it under the same lock.
        synchronized (publisher.lock) {
            deviceRegistrar = publisher.current;
        }
        PlaybackController playerModel = mainActivity.getPlayerModel();
        return new Repository(null, deviceRegistrar, playerModel, 43);
    }

    public Object runRender() {
        MainActivity mainActivity = activity;
        boolean skipDownload = true;
        // Modes 13 and 16 do the same thing: both reset player state with true.
        mainActivity.resetPlayerState(skipDownload);
        return Unit.INSTANCE;
    }

    public Object runLoadMore() {
        // Returns the loading field as it stands and starts nothing.
        return activity.loading;
    }

    public Object runResumeBinding() {
        MainActivity mainActivity = activity;
        boolean skipDownload = true;
        String screen = mainActivity.currentScreen;
        // Replays only on the player screen, at currentIndex and the current position, and passes
        // true and 8 on to playWithDelay.
        if (Intrinsics.areEqual(screen, "player")) {
            MainActivity.playWithDelay(mainActivity, mainActivity.currentIndex, mainActivity.currentPosition(), skipDownload, 8);
        }
        return Unit.INSTANCE;
    }

    public Object runResume() {
        MainActivity mainActivity = activity;
        boolean skipDownload = true;
        mainActivity.resetPlayerState(skipDownload);
        return Unit.INSTANCE;
    }

    public Object runToastSettings() {
        MainActivity mainActivity = activity;
        boolean loaded = mainActivity.detailLoaded;
        // Acts only while detailLoaded is false. The flag is set before updateOverlayVisibility,
        // so that call already sees it as loaded, and later calls do nothing.
        if (!loaded) {
            mainActivity.detailLoaded = true;
            mainActivity.updateOverlayVisibility();
        }
        return Unit.INSTANCE;
    }

    /**
     * Refreshes what depends on the signed-in account. It sets the account row text and the
     * download store's credentials, then runs three independent blocks, each gated on
     * library.isReady() and the current screen.
     */
    public Object runAccountChanged() {
        MainActivity mainActivity = activity;
        TextView tv = mainActivity.accountRow;
        if (tv != null) {
            AccountManager accountController = mainActivity.accountManager;
            if (accountController == null) {
                Intrinsics.throwUninitializedPropertyAccessException("accountManager");
                throw null;
            }
            tv.setText(accountController.describeAccount());
        }
        Repository repository = mainActivity.getDownloadStore();

        AccountManager accountController = mainActivity.accountManager;
        if (accountController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("accountManager");
            throw null;
        }
        // The credentials are copied even when null, so the download store holds the same
        // credentials object as accountManager.
        repository.credentials = accountController.credentials;

        LibraryRepository libraryRepository = mainActivity.library;
        if (libraryRepository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("library");
            throw null;
        }
        if (libraryRepository.isReady()) {
            String screen = mainActivity.currentScreen;
            if (Intrinsics.areEqual(screen, "catalog")) {
                if (mainActivity.currentTab3 == 4) {
                    boolean skipDownload = false;
                    MainActivity.runAction(15, mainActivity, skipDownload);
                }
            }
        }

        // library is read again for this block, so it throws here too if it is unset.
        LibraryRepository libraryRepository2 = mainActivity.library;
        if (libraryRepository2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("library");
            throw null;
        }
        if (libraryRepository2.isReady()) {
            // On a tablet in portrait, a catalog screen on tab "mine" or "fav" has its tab content
            // updated. Other tabs are left alone.
            if (DialogHelper.isTabletPortrait(mainActivity)) {
                String screen = mainActivity.currentScreen;
                if (Intrinsics.areEqual(screen, "catalog")) {
                    String tab2 = mainActivity.currentTab2;
                    if (Intrinsics.areEqual(tab2, "mine")) {
                        mainActivity.updateTabContent();
                    } else {
                        String tab2Again = mainActivity.currentTab2;
                        if (Intrinsics.areEqual(tab2Again, "fav")) {
                            mainActivity.updateTabContent();
                        }
                    }
                }
            }
        }

        LibraryRepository libraryRepository3 = mainActivity.library;
        if (libraryRepository3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("library");
            throw null;
        }
        // On the settings screen, showSettingsScreen runs after the credentials above have already
        // been updated.
        if (libraryRepository3.isReady()) {
            String screen = mainActivity.currentScreen;
            if (Intrinsics.areEqual(screen, "settings")) {
                mainActivity.showSettingsScreen();
            }
        }
        return Unit.INSTANCE;
    }

    public Object runRefreshCatalog() {
        MainActivity mainActivity = activity;
        String screen = mainActivity.currentScreen;
        // Only the catalog screen with a ready library is refreshed. Otherwise this returns Unit.INSTANCE
        // without touching any view.
        if (!Intrinsics.areEqual(screen, "catalog")) return Unit.INSTANCE;

        LibraryRepository libraryRepository = mainActivity.library;
        if (libraryRepository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("library");
            throw null;
        }
        if (!libraryRepository.isReady()) return Unit.INSTANCE;
        // Walks each id-to-TextView entry and sets the library label only when it differs from the
        // shown text, which avoids redundant setText calls.
        Set entries = (Set) mainActivity.episodeViews.entrySet();
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String id = (String) entry.getKey();
            TextView textView = (TextView) entry.getValue();
            LibraryRepository libraryRepository2 = mainActivity.library;
            if (libraryRepository2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("library");
                throw null;
            }
            String favorite = libraryRepository2.getLabel(id);

            String textValue = textView.getText().toString();
            if (!Intrinsics.areEqual(textValue, favorite)) {
                textView.setText(favorite);
            }
        }
        // emptyView2 gets favoriteMonitor.text only outside fullscreen, while titleView3 is
        // updated in either state.
        boolean fullscreen = mainActivity.fullscreen;
        if (!fullscreen) {
            TextView feedRefreshList = mainActivity.emptyView2;
            if (feedRefreshList != null) {
                FavoriteMonitor favoriteMonitor = mainActivity.favoriteMonitor;
                if (favoriteMonitor == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("favoriteMonitor");
                    throw null;
                }
                feedRefreshList.setText(favoriteMonitor.text);
            }
        }
        TextView favoriteRefreshHint = mainActivity.titleView3;
        if (favoriteRefreshHint != null) {
            FavoriteMonitor favoriteMonitor = mainActivity.favoriteMonitor;
            if (favoriteMonitor == null) {
                Intrinsics.throwUninitializedPropertyAccessException("favoriteMonitor");
                throw null;
            }
            boolean check = favoriteMonitor.checking;
            String text = check ? "正在检查…" : "检查更新";
            favoriteRefreshHint.setText(text);
        }
        // root is captured before the screen and tab checks below. A null root ends the method
        // with no further change.
        HomeFeedView root = mainActivity.currentPlayer;

        String screen2 = mainActivity.currentScreen;
        if (!Intrinsics.areEqual(screen2, "catalog")) return Unit.INSTANCE;
        // The rebuild check applies only to tab 0 on page 1 with a current player view.
        if (mainActivity.currentTab3 != 0) return Unit.INSTANCE;
        if (!(mainActivity.pageIndex == 1)) return Unit.INSTANCE;
        if (root == null) return Unit.INSTANCE;
        LibraryRepository libraryRepository3 = mainActivity.library;
        if (libraryRepository3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("library");
            throw null;
        }
        // The favorite count comes from library.getStats() and is fetched again at each use below.
        int count = libraryRepository3.getStats().count;
        int recterSize = mainActivity.cacheVersion;
        // cacheVersion holds the count at the last rebuild. A count of 5 against a cacheVersion of
        // 3 goes on, and equal values stop here.
        if (count == recterSize) return Unit.INSTANCE;
        MultiStateHolder tvTools = mainActivity.tvTools;
        if (tvTools == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvTools");
            throw null;
        }
        // tvTools.secondary must hold an AlertDialog or null, or this cast throws
        // ClassCastException.
        Dialog confirmDialog = (AlertDialog) tvTools.secondary;
        View focused;
        Object tag;
        String tagText;
        // 焦点在 "resume:" 行上且无弹窗时直接重排, 否则只更新刷新按钮
        if ((confirmDialog == null || !confirmDialog.isShowing())
                && (focused = mainActivity.getCurrentFocus()) != null
                && (tag = focused.getTag()) != null
                && (tagText = tag.toString()) != null
                && StringsKt.startsWith(tagText, "resume:", false)) {
            LibraryRepository libraryRepository5 = mainActivity.library;
            if (libraryRepository5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("library");
                throw null;
            }
            // cacheVersion is updated before the rebuild, so a later call with the same count
            // returns early at the check above.
            mainActivity.cacheVersion = libraryRepository5.getStats().count;

            List recentItems = mainActivity.buildItemList();


            boolean focusedNow = root.hasFocus();
            root.restoreFeeds(recentItems, focusedNow);
        } else {
            // This branch leaves cacheVersion unchanged, so each later call with a different count
            // rewrites the button text until a rebuild happens.
            TextView refreshFavoriteGrid = root.getRefresh();

            LibraryRepository libraryRepository4 = mainActivity.library;
            if (libraryRepository4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("library");
                throw null;
            }
            int count2 = libraryRepository4.getStats().count;
            String refreshText = "收藏更新 " + count2 + " 部";
            refreshFavoriteGrid.setText(refreshText);

            // Clicking the button runs ActivityClickListener mode 1, which calls runAction 15 with
            // false.
            root.getRefresh().setOnClickListener(new ActivityClickListener(mainActivity, 1));
        }
        return Unit.INSTANCE;
    }

    /**
     * Modes 20, 21 and 22 act only while the activity is resumed and on the player screen. Mode 20
     * turns auto play on, 21 turns it off, and 22 resets player state with false.
     */
    public Object runAutoPlayOn() {
        MainActivity mainActivity = activity;
        boolean resumed = mainActivity.resumed;
        if (resumed) {
            String screen = mainActivity.currentScreen;
            if (Intrinsics.areEqual(screen, "player")) {
                boolean resumePlay = true;
                mainActivity.setAutoPlay(resumePlay);
            }
        }
        return Unit.INSTANCE;
    }

    public Object runResumePlayback() {
        MainActivity mainActivity = activity;
        boolean resumed = mainActivity.resumed;
        if (resumed) {
            String screen = mainActivity.currentScreen;
            if (Intrinsics.areEqual(screen, "player")) {
                boolean resumePlay = false;
                mainActivity.setAutoPlay(resumePlay);
            }
        }
        return Unit.INSTANCE;
    }

    public Object runOpenCatalogClick() {
        MainActivity mainActivity = activity;
        boolean resumed = mainActivity.resumed;
        if (resumed) {
            String screen = mainActivity.currentScreen;
            if (Intrinsics.areEqual(screen, "player")) {
                mainActivity.resetPlayerState(false);
            }
        }
        return Unit.INSTANCE;
    }

    public Object runOpenLibraryClick() {
        MainActivity mainActivity = activity;
        // The task is posted to mainHandler, so DelayedAction 10 runs after this invoke returns,
        // not inside it.
        DelayedAction task = new DelayedAction(mainActivity, 10);
        mainActivity.mainHandler.post(task);
        return Unit.INSTANCE;
    }

    /**
     * Sets backPending to false, empties results with hasMore false, installs a fresh
     * DiscoverySelection as the filter and sets backReason to "back", all before action 14 runs.
     */
    public Object runRenderJobState() {
        MainActivity mainActivity = activity;
        boolean starter = false;
        mainActivity.backPending = starter;

        mainActivity.pageIndex = 1;

        mainActivity.results = CollectionsKt.emptyList();
        mainActivity.hasMore = false;
        mainActivity.catalogAdapter2 = null;
        mainActivity.lastQuery2 = "";
        mainActivity.cachedCatalog = null;
        DiscoverySelection params = new DiscoverySelection();
        mainActivity.filterState = params;

        Map chapterMap = mainActivity.chapterMap;
        // The Integer key 2 is removed from both chapterMap and focusPositions. Other keys keep
        // their stored values.
        Integer key = 2;
        chapterMap.remove(key);

        mainActivity.focusPositions.remove(key);
        // backReason is set before runAction, so that call can read it.
        mainActivity.backReason = "back";

        boolean starter2 = true;
        MainActivity.runAction(14, mainActivity, starter2);
        return Unit.INSTANCE;
    }

    /**
     * Leaves AI mode. Unlike the default reset, it keeps results, hasMore and filterState as they
     * are.
     */
    public Object runClearAiMode() {
        MainActivity mainActivity = activity;
        boolean starter = false;
        mainActivity.aiMode = starter;
        mainActivity.settingsStore = null;

        mainActivity.pageIndex = 1;

        mainActivity.lastQuery2 = "";

        Map chapterMap = mainActivity.chapterMap;
        Integer key = 2;
        chapterMap.remove(key);

        mainActivity.focusPositions.remove(key);

        boolean starter2 = true;
        MainActivity.runAction(14, mainActivity, starter2);

        View onboardingMessage = mainActivity.titleLabel;
        // DelayedAction 19 is posted on titleLabel only when that view exists, so it runs after
        // action 14 has been called.
        if (onboardingMessage != null) {
            DelayedAction task = new DelayedAction(mainActivity, 19);
            onboardingMessage.post(task);
        }
        return Unit.INSTANCE;
    }

    public Object runShowTimeRange() {
        MainActivity mainActivity = activity;
        TextView anchorView = mainActivity.aiCategoryView;
        if (anchorView == null) {
            // With no anchor view there is nothing to show the dialog against, so the method
            // returns early.
            return Unit.INSTANCE;
        }

        // 查找当前选中项的位置, 未找到为 -1
        int selectedPosition = 0;
        // Example: with dayOptions first values [a, b, c] and defaultLabel b, the loop breaks at
        // index 1. If defaultLabel matches none of them, selectedPosition is -1.
        Iterator iterator = DurationOptions.dayOptions.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                selectedPosition = -1;
                break;
            }
            Pair option = (Pair) iterator.next();
            if (Intrinsics.areEqual(option.getFirst(), mainActivity.defaultLabel)) {
                break;
            }
            selectedPosition++;
        }

        Iterable currentLabels = DurationOptions.dayOptions;
        // collectionSizeOrDefault gives the list size as the initial capacity, or 10 if dayOptions
        // is not a Collection.
        int size = CollectionsKt.collectionSizeOrDefault(currentLabels, 10);
        ArrayList labels = new ArrayList(size);
        for (Pair option : (Iterable<Pair>) currentLabels) {
            String key = (String) option.getFirst();
            String label = (String) option.getSecond();
            // Each entry whose first value equals defaultLabel gets the " · 当前" suffix. Labels
            // stay in dayOptions order, so their positions line up with selectedPosition.
            if (Intrinsics.areEqual(key, mainActivity.defaultLabel)) {
                label = label + " · 当前";
            }
            labels.add(label);
        }
        MultiStateHolder tvTools = mainActivity.tvTools;
        if (tvTools == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvTools");
            throw null;
        }
        // The list dialog is anchored to aiCategoryView and sends selections to
        // MainActivityActions2 mode 5, with selectedPosition passed along.
        MultiStateHolder.showListDialog(tvTools, "上新时间范围", labels, anchorView, new MainActivityActions2(mainActivity, 5), null, null, selectedPosition, 304);
        return Unit.INSTANCE;
    }

    /**
     * Unlike the other resets, this keeps results and the chapterMap and focusPositions entries.
     * It rebuilds filterState from buildSearchParams and sets backReason to "refresh".
     */
    public Object runDispatchFeedUpdate() {
        MainActivity mainActivity = activity;
        mainActivity.pageIndex = 1;

        mainActivity.lastQuery2 = "";
        mainActivity.cachedCatalog = null;
        mainActivity.filterState = mainActivity.buildSearchParams();
        mainActivity.backReason = "refresh";

        boolean starter = true;
        MainActivity.runAction(14, mainActivity, starter);
        return Unit.INSTANCE;
    }

    public Object runReload() {
        MainActivity mainActivity = activity;
        mainActivity.reloadPage();
        return Unit.INSTANCE;
    }

    public Object runResetFilters() {
        MainActivity mainActivity = activity;

        // backPending is set to true here, while runRenderJobState sets it to false.
        mainActivity.backPending = true;

        mainActivity.aiMode = false;

        mainActivity.settingsStore = null;

        mainActivity.pageIndex = 1;

        mainActivity.results = CollectionsKt.emptyList();
        mainActivity.hasMore = false;
        mainActivity.catalogAdapter2 = null;

        mainActivity.lastQuery2 = "";
        mainActivity.cachedCatalog = null;
        mainActivity.filterState = mainActivity.buildSearchParams();
        // backReason is null here, against "back" in mode 24 and "refresh" in mode 26.
        mainActivity.backReason = null;
        Map chapterMap = mainActivity.chapterMap;
        Integer key = 2;
        chapterMap.remove(key);
        mainActivity.focusPositions.remove(key);
        boolean starter2 = true;
        MainActivity.runAction(14, mainActivity, starter2);
        View view = mainActivity.backButton;
        if (view != null) {
            // DelayedAction 3 is posted on backButton only if that view exists, so it runs after
            // action 14 has been called.
            view.post(new DelayedAction(mainActivity, 3));
        }
        return Unit.INSTANCE;
    }
}
