package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import G0.d_2;
import U0.b_2;
import U0.h_2;
import V0.n_2;
import V0.t_2;
import app.core.MultiStateHolder;
import app.ui.RepositoryHolder;
import app.playback.AccountCredentials;
import app.playback.DeviceRegistrar;
import app.playback.DiscoverySelection;
import app.playback.ItemType;
import app.playback.PlaybackController;
import app.playback.Repository;
import h1.a_2;
import i1.f_2;
import q1.m_2;

/**
 * MainActivity 的各项回调, 由 mode 选择执行哪一项.
 */
public final class MainActivityTask implements a_2 {

    public final int mode;
    public final MainActivity activity;

    public MainActivityTask(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public Object b() {
        // Each mode maps to exactly one run method, and every mode above 28 falls to
        // runResetFilters. Methods that only act return h_2.a. The others return the object they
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

    public Object runCheckSeenAsync() {
        AccountController accountController = activity.accountManager;
        // accountManager must be set before this runs. f_2.h gets the field name, and the throw
        // null that follows raises a NullPointerException. The same guard repeats for library,
        // favoriteMonitor and tvTools.
        if (accountController == null) {
            f_2.h("accountManager");
            throw null;
        }
        AccountCredentials credentials = accountController.credentials;
        // Not being logged in is a normal outcome here. It comes back as a message string, not as
        // an error.
        if (credentials == null) {
            return "未登录，跳过";
        }
        // This waits for fetchProfile to return, and only the nickname is used.
        return d_2.l("登录态有效 · ", accountController.accountApi.fetchProfile(credentials).nickname);
    }

    public Object runCheckHistoryAsync() {
        AccountController accountController = activity.accountManager;
        if (accountController == null) {
            f_2.h("accountManager");
            throw null;
        }
        AccountCredentials credentials = accountController.credentials;
        if (credentials == null) {
            return "未登录，跳过";
        }
        // Only the number of history entries is reported, not their contents.
        return d_2.h(accountController.accountApi.fetchHistory(credentials).size(), "返回 ", " 条云端观看记录");
    }

    public Object runRefresh() {
        MainActivity mainActivity = activity;
        MainActivity.runAction(14, mainActivity, true);
        return h_2.a;
    }

    public Object runPrefs() {
        MainActivity mainActivity = activity;
        int i = MainActivity.initialMode;
        // Mode 0 is the private mode. Keep the file name unchanged, or values saved earlier are no
        // longer found.
        return mainActivity.getSharedPreferences("suixin-cursor-v1", 0);
    }

    public Object runThumbLoader() {
        MainActivity mainActivity = activity;
        int i = MainActivity.initialMode;
        // The binder names MainActivity.loadCover(ImageView, String) by name and JVM signature.
        // Renaming that method or changing its parameters means updating both strings.
        ImageBinder binder = new ImageBinder(2, mainActivity, MainActivity.class, "loadCover", "loadCover(Landroid/widget/ImageView;Ljava/lang/String;)V", 1);
        return new SearchBarHelper(mainActivity, binder);
    }

    public Object runJob() {
        MainActivity mainActivity = activity;
        int i = MainActivity.initialMode;
        return mainActivity.currentPosition();
    }

    public Object runDetailPanel() {
        MainActivity mainActivity = activity;
        int i = MainActivity.initialMode;
        MainActivityActions actions = new MainActivityActions(mainActivity, 1);
        MainActivityActions2 actions2 = new MainActivityActions2(mainActivity, 4);
        return new EpisodePanel(mainActivity, actions, actions2);
    }

    public Object runSettingsForm() {
        MainActivity mainActivity = activity;
        int i = MainActivity.initialMode;
        return new SettingsPage(mainActivity);
    }

    public Object runFetchRandomPicks() {
        MainActivity mainActivity = activity;
        int i = MainActivity.initialMode;
        List history = mainActivity.getHistoryStore().query(12);
        // With an empty history nothing is shown, and any picks already on screen stay as they
        // are.
        if (!history.isEmpty()) {
            mainActivity.showRandomPicks(history, false);
        }
        return h_2.a;
    }

    public Object runOutputFormat() {
        MainActivity mainActivity = activity;
        int i = MainActivity.initialMode;
        return new ProfileStore(mainActivity);
    }

    public Object runSqlite() {
        MainActivity mainActivity = activity;
        int i = MainActivity.initialMode;
        // artCache.a() must yield a ProfileStore, otherwise this cast throws ClassCastException.
        ProfileStore profileStore = (ProfileStore) mainActivity.artCache.a();
        return RepositoryHolder.getRepository(mainActivity, profileStore);
    }

    public Object runDownloadInfoTask() {
        MainActivity mainActivity = activity;
        int i = MainActivity.initialMode;
        Repository repository = mainActivity.getDownloadStore();

        LibraryRepository libraryRepository = mainActivity.library;
        if (libraryRepository == null) {
            f_2.h("library");
            throw null;
        }
        ItemType itemType = libraryRepository.getItemType();
        List emptyList = Repository.EMPTY;
        return repository.fetch(1, itemType, null);
    }

    public Object runVideoAdapter() {
        MainActivity mainActivity = activity;
        int i = MainActivity.initialMode;
        Object empty = Repository.EMPTY;
        PlaybackController publisher = mainActivity.getPlayerModel();
        DeviceRegistrar deviceRegistrar;
        // current is read while holding publisher.lock, so the read is ordered with other code
        // synchronized on that lock.
        synchronized (publisher.lock) {
            deviceRegistrar = publisher.current;
        }
        PlaybackController playerModel = mainActivity.getPlayerModel();
        return new Repository(null, deviceRegistrar, playerModel, 43);
    }

    public Object runRender() {
        MainActivity mainActivity = activity;
        int i = MainActivity.initialMode;
        boolean skipDownload = true;
        mainActivity.resetPlayerState(skipDownload);
        return h_2.a;
    }

    public Object runLoadMore() {
        return activity.loading;
    }

    public Object runResumeBinding() {
        MainActivity mainActivity = activity;
        boolean skipDownload = true;
        int i = MainActivity.initialMode;
        String screen = mainActivity.currentScreen;
        // Only on the player screen: playback restarts at currentIndex and the current position
        // with skipDownload true. On any other screen nothing happens.
        if (f_2.a(screen, "player")) {
            MainActivity.playWithDelay(mainActivity, mainActivity.currentIndex, mainActivity.currentPosition(), skipDownload, 8);
        }
        return h_2.a;
    }

    public Object runResume() {
        MainActivity mainActivity = activity;
        int i = MainActivity.initialMode;
        boolean skipDownload = true;
        mainActivity.resetPlayerState(skipDownload);
        return h_2.a;
    }

    public Object runToastSettings() {
        MainActivity mainActivity = activity;
        boolean loaded = mainActivity.detailLoaded;
        // detailLoaded is only ever set here, never cleared, so the overlay update runs only on
        // the first call.
        if (!loaded) {
            mainActivity.detailLoaded = true;
            mainActivity.updateOverlayVisibility();
        }
        return h_2.a;
    }

    public Object runAccountChanged() {
        MainActivity mainActivity = activity;
        TextView tv = mainActivity.accountRow;
        // accountRow may be absent. The label is only updated when it exists, but the download
        // store below is updated either way.
        if (tv != null) {
            AccountController accountController = mainActivity.accountManager;
            if (accountController == null) {
                f_2.h("accountManager");
                throw null;
            }
            tv.setText(accountController.describeAccount());
        }
        Repository repository = mainActivity.getDownloadStore();

        AccountController accountController = mainActivity.accountManager;
        if (accountController == null) {
            f_2.h("accountManager");
            throw null;
        }
        // The download store's credentials follow the account. They are null when not logged in,
        // matching the check in runCheckSeenAsync.
        repository.credentials = accountController.credentials;

        LibraryRepository libraryRepository = mainActivity.library;
        if (libraryRepository == null) {
            f_2.h("library");
            throw null;
        }
        // Each of the three refreshes below needs a ready library and checks it separately. Each
        // one only touches the screen that is currently shown.
        if (libraryRepository.isReady()) {
            String screen = mainActivity.currentScreen;
            if (f_2.a(screen, "catalog")) {
                if (mainActivity.currentTab3 == 4) {
                    boolean skipDownload = false;
                    MainActivity.runAction(15, mainActivity, skipDownload);
                }
            }
        }

        LibraryRepository libraryRepository2 = mainActivity.library;
        if (libraryRepository2 == null) {
            f_2.h("library");
            throw null;
        }
        if (libraryRepository2.isReady()) {
            // In tablet portrait only the "mine" and "fav" tabs are redrawn. Other tabs are left
            // as they are.
            if (DialogHelper.isTabletPortrait(mainActivity)) {
                String screen = mainActivity.currentScreen;
                if (f_2.a(screen, "catalog")) {
                    String tab2 = mainActivity.currentTab2;
                    if (f_2.a(tab2, "mine")) {
                        mainActivity.updateTabContent();
                    } else {
                        String tab2Again = mainActivity.currentTab2;
                        if (f_2.a(tab2Again, "fav")) {
                            mainActivity.updateTabContent();
                        }
                    }
                }
            }
        }

        LibraryRepository libraryRepository3 = mainActivity.library;
        if (libraryRepository3 == null) {
            f_2.h("library");
            throw null;
        }
        if (libraryRepository3.isReady()) {
            String screen = mainActivity.currentScreen;
            if (f_2.a(screen, "settings")) {
                mainActivity.showSettingsScreen();
            }
        }
        return h_2.a;
    }

    public Object runRefreshCatalog() {
        MainActivity mainActivity = activity;
        String screen = mainActivity.currentScreen;
        // Only the catalog screen with a ready library is refreshed. Otherwise this returns h_2.a
        // without touching any view.
        if (!f_2.a(screen, "catalog")) return h_2.a;

        LibraryRepository libraryRepository = mainActivity.library;
        if (libraryRepository == null) {
            f_2.h("library");
            throw null;
        }
        if (!libraryRepository.isReady()) return h_2.a;
        Set entries = (Set) mainActivity.episodeViews.entrySet();
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String id = (String) entry.getKey();
            TextView textView = (TextView) entry.getValue();
            LibraryRepository libraryRepository2 = mainActivity.library;
            if (libraryRepository2 == null) {
                f_2.h("library");
                throw null;
            }
            String favorite = libraryRepository2.getLabel(id);

            String textValue = textView.getText().toString();
            // setText is skipped when the label is unchanged, so rows that did not change get no
            // redundant text update.
            if (!f_2.a(textValue, favorite)) {
                textView.setText(favorite);
            }
        }
        boolean fullscreen = mainActivity.fullscreen;
        // In fullscreen the emptyView2 text is not updated, while titleView3 below is updated
        // either way.
        if (!fullscreen) {
            TextView feedRefreshList = mainActivity.emptyView2;
            if (feedRefreshList != null) {
                FavoriteMonitor favoriteMonitor = mainActivity.favoriteMonitor;
                if (favoriteMonitor == null) {
                    f_2.h("favoriteMonitor");
                    throw null;
                }
                feedRefreshList.setText(favoriteMonitor.text);
            }
        }
        TextView favoriteRefreshHint = mainActivity.titleView3;
        if (favoriteRefreshHint != null) {
            FavoriteMonitor favoriteMonitor = mainActivity.favoriteMonitor;
            if (favoriteMonitor == null) {
                f_2.h("favoriteMonitor");
                throw null;
            }
            boolean check = favoriteMonitor.checking;
            String text = check ? "正在检查…" : "检查更新";
            favoriteRefreshHint.setText(text);
        }
        HomeFeedView root = mainActivity.currentPlayer;

        String screen2 = mainActivity.currentScreen;
        if (!f_2.a(screen2, "catalog")) return h_2.a;
        // Regrouping applies only to tab 0 on page 1 with a root feed view. It also needs the
        // library count to differ from cacheVersion.
        if (mainActivity.currentTab3 != 0) return h_2.a;
        if (!(mainActivity.pageIndex == 1)) return h_2.a;
        if (root == null) return h_2.a;
        LibraryRepository libraryRepository3 = mainActivity.library;
        if (libraryRepository3 == null) {
            f_2.h("library");
            throw null;
        }
        int count = libraryRepository3.getStats().count;
        int recterSize = mainActivity.cacheVersion;
        if (count == recterSize) return h_2.a;
        MultiStateHolder tvTools = mainActivity.tvTools;
        if (tvTools == null) {
            f_2.h("tvTools");
            throw null;
        }
        // secondary is cast to AlertDialog. An empty slot counts as "no dialog showing".
        Dialog confirmDialog = (AlertDialog) tvTools.secondary;
        View focused;
        Object tag;
        String tagText;
        // 焦点在 "resume:" 行上且无弹窗时直接重排, 否则只更新刷新按钮
        if ((confirmDialog == null || !confirmDialog.isShowing())
                && (focused = mainActivity.getCurrentFocus()) != null
                && (tag = focused.getTag()) != null
                && (tagText = tag.toString()) != null
                && m_2.T(tagText, "resume:", false)) {
            LibraryRepository libraryRepository5 = mainActivity.library;
            if (libraryRepository5 == null) {
                f_2.h("library");
                throw null;
            }
            // cacheVersion is updated only on this path. The other branch therefore shows the
            // refresh button again on every call until the list is rebuilt.
            mainActivity.cacheVersion = libraryRepository5.getStats().count;

            List recentItems = mainActivity.buildItemList();

            int contentOffset = HomeFeedView.DEFAULT_INDEX;

            boolean focusedNow = root.hasFocus();
            root.restoreFeeds(recentItems, focusedNow);
        } else {
            TextView refreshFavoriteGrid = root.getRefresh();

            LibraryRepository libraryRepository4 = mainActivity.library;
            if (libraryRepository4 == null) {
                f_2.h("library");
                throw null;
            }
            int count2 = libraryRepository4.getStats().count;
            // For example, count2 = 5 gives "收藏更新 5 部".
            String refreshText = "收藏更新 " + count2 + " 部";
            refreshFavoriteGrid.setText(refreshText);

            // A click runs mode 1 of ActivityClickListener, which calls action 15 with false.
            root.getRefresh().setOnClickListener(new ActivityClickListener(mainActivity, 1));
        }
        return h_2.a;
    }

    public Object runAutoPlayOn() {
        MainActivity mainActivity = activity;
        boolean resumed = mainActivity.resumed;
        // Acts only while resumed and on the player screen, otherwise nothing happens. The next
        // two methods use the same guard.
        if (resumed) {
            String screen = mainActivity.currentScreen;
            if (f_2.a(screen, "player")) {
                boolean resumePlay = true;
                mainActivity.setAutoPlay(resumePlay);
            }
        }
        return h_2.a;
    }

    public Object runResumePlayback() {
        MainActivity mainActivity = activity;
        boolean resumed = mainActivity.resumed;
        if (resumed) {
            String screen = mainActivity.currentScreen;
            if (f_2.a(screen, "player")) {
                boolean resumePlay = false;
                mainActivity.setAutoPlay(resumePlay);
            }
        }
        return h_2.a;
    }

    public Object runOpenCatalogClick() {
        MainActivity mainActivity = activity;
        boolean resumed = mainActivity.resumed;
        if (resumed) {
            String screen = mainActivity.currentScreen;
            if (f_2.a(screen, "player")) {
                mainActivity.resetPlayerState(false);
            }
        }
        return h_2.a;
    }

    public Object runOpenLibraryClick() {
        MainActivity mainActivity = activity;
        HomeUiTask task = new HomeUiTask(mainActivity, 10);
        // The task runs later as a separate message on mainHandler's queue, not inside this call.
        mainActivity.mainHandler.post(task);
        return h_2.a;
    }

    public Object runRenderJobState() {
        MainActivity mainActivity = activity;
        boolean starter = false;
        // Resets results and filters to fresh defaults and drops key 2 from chapterMap and
        // focusPositions. It then reloads with backReason "back".
        mainActivity.backPending = starter;

        mainActivity.pageIndex = 1;

        mainActivity.results = t_2.d;
        mainActivity.hasMore = false;
        mainActivity.catalogAdapter2 = null;
        mainActivity.lastQuery2 = "";
        mainActivity.cachedCatalog = null;
        DiscoverySelection params = new DiscoverySelection();
        mainActivity.filterState = params;

        Map chapterMap = mainActivity.chapterMap;
        // Both maps are keyed by Integer. Removing with another boxed type, such as Long, would
        // match nothing.
        Integer key = 2;
        chapterMap.remove(key);

        mainActivity.focusPositions.remove(key);
        mainActivity.backReason = "back";

        boolean starter2 = true;
        // Keep the resets above this call so that action 14 runs with the reset fields.
        MainActivity.runAction(14, mainActivity, starter2);
        return h_2.a;
    }

    public Object runClearAiMode() {
        MainActivity mainActivity = activity;
        boolean starter = false;
        // Unlike runResetFilters, this keeps results, hasMore, filterState and backReason. Only AI
        // mode, the query and the page are reset.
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
        // titleLabel may be null. The follow-up task is posted only when the view exists, after
        // the reload has started.
        if (onboardingMessage != null) {
            HomeUiTask task = new HomeUiTask(mainActivity, 19);
            onboardingMessage.post(task);
        }
        return h_2.a;
    }

    public Object runShowTimeRange() {
        MainActivity mainActivity = activity;
        TextView anchorView = mainActivity.aiCategoryView;
        if (anchorView == null) {
            return h_2.a;
        }

        // 查找当前选中项的位置, 未找到为 -1
        int selectedPosition = 0;
        Iterator iterator = DurationOptions.dayOptions.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                selectedPosition = -1;
                break;
            }
            b_2 option = (b_2) iterator.next();
            if (f_2.a(option.d, mainActivity.defaultLabel)) {
                break;
            }
            // The counter stops at the first match, so a match on the third option gives 2.
            selectedPosition++;
        }

        Iterable currentLabels = DurationOptions.dayOptions;
        int size = n_2.S(currentLabels, 10);
        // labels keeps the order of dayOptions, so index selectedPosition in labels marks the
        // current option.
        ArrayList labels = new ArrayList(size);
        for (b_2 option : (Iterable<b_2>) currentLabels) {
            String key = (String) option.d;
            String label = (String) option.e;
            if (f_2.a(key, mainActivity.defaultLabel)) {
                // Every option whose key equals defaultLabel gets the suffix, while
                // selectedPosition points only to the first one.
                label = label + " · 当前";
            }
            labels.add(label);
        }
        MultiStateHolder tvTools = mainActivity.tvTools;
        if (tvTools == null) {
            f_2.h("tvTools");
            throw null;
        }
        MultiStateHolder.showListDialog(tvTools, "上新时间范围", labels, anchorView, new MainActivityActions2(mainActivity, 5), null, null, selectedPosition, 304);
        return h_2.a;
    }

    public Object runDispatchFeedUpdate() {
        MainActivity mainActivity = activity;
        mainActivity.pageIndex = 1;

        mainActivity.lastQuery2 = "";
        mainActivity.cachedCatalog = null;
        // Keeps results and aiMode. Only the page, query, cached catalog and filters are renewed
        // before reloading.
        mainActivity.filterState = mainActivity.buildSearchParams();
        mainActivity.backReason = "refresh";

        boolean starter = true;
        MainActivity.runAction(14, mainActivity, starter);
        return h_2.a;
    }

    public Object runReload() {
        MainActivity mainActivity = activity;
        int i = MainActivity.initialMode;
        mainActivity.reloadPage();
        return h_2.a;
    }

    public Object runResetFilters() {
        MainActivity mainActivity = activity;

        // This is the fullest reset: it also turns AI mode off and sets backPending. backReason
        // becomes null here, unlike "back" and "refresh" in the other resets.
        mainActivity.backPending = true;

        mainActivity.aiMode = false;

        mainActivity.settingsStore = null;

        mainActivity.pageIndex = 1;

        mainActivity.results = t_2.d;
        mainActivity.hasMore = false;
        mainActivity.catalogAdapter2 = null;

        mainActivity.lastQuery2 = "";
        mainActivity.cachedCatalog = null;
        mainActivity.filterState = mainActivity.buildSearchParams();
        mainActivity.backReason = null;
        Map chapterMap = mainActivity.chapterMap;
        Integer key = 2;
        chapterMap.remove(key);
        mainActivity.focusPositions.remove(key);
        boolean starter2 = true;
        MainActivity.runAction(14, mainActivity, starter2);
        View view = mainActivity.backButton;
        // backButton may be null, and then HomeUiTask 3 is skipped. Otherwise it runs from the
        // view's queue after this call returns.
        if (view != null) {
            view.post(new HomeUiTask(mainActivity, 3));
        }
        return h_2.a;
    }
}
