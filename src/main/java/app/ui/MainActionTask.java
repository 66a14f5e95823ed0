/*
 * Runs one of six actions on `MainActivity`, chosen by `kind`. Most reset paging state and call
 * `MainActivity.refresh`. Kinds 0 and 1 then post a `DelayedAction` onto a view that may be null.
 * Kind 2 starts a favorites update check. Kinds 3 and 4 manage the multi-selection. Any kind other
 * than 0–4 switches to page 2.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import com.welvaza.nativeapp.MainActivity;
import app.playback.BoardHolder;
import app.playback.Series;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class MainActionTask implements Function0 {
    public final int kind;
    public final MainActivity activity;

    public MainActionTask(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        MainActivity activity = this.activity;
        switch (kind) {
            case 0:
                activity.aiMode = true;
                activity.settingsStore = null;
                // Paging restarts at page 1 with an empty last query, so the refresh below reloads
                // from the start.
                activity.pageIndex = 1;
                activity.lastQuery2 = "";
                Map map = activity.chapterMap;
                Integer integer = 2;
                // The same key 2 is dropped from both `chapterMap` and `focusPositions`, so that
                // page keeps no saved chapter or focus.
                map.remove(integer);
                activity.focusPositions.remove(integer);
                MainActivity.refresh(14, activity, true);
                View view = activity.allCategoriesButton;
                if (view != null) {
                    // The view is null-checked because it may not exist yet. The posted action
                    // runs after the current refresh has been handled.
                    view.post(new DelayedAction(activity, 22));
                }
                return unit;
            case 1:
                BoardHolder boardHolder = (BoardHolder) activity.headerLoader.getValue();
                boardHolder.state = null;
                boardHolder.index = 0;
                activity.pageIndex = 1;
                activity.lastQuery2 = "";
                MainActivity.refresh(14, activity, true);
                View footerView = activity.footerView;
                if (footerView != null) {
                    footerView.post(new DelayedAction(activity, 13));
                }
                return unit;
            case 2:
                FavoriteMonitor favoriteMonitor = activity.favoriteMonitor;
                if (favoriteMonitor == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("favoriteMonitor");
                    throw null;
                }
                // An already running check is not started twice. A toast reports that one is in
                // progress.
                if (favoriteMonitor.checking) {
                    Toast.makeText(activity, "正在检查收藏更新…", Toast.LENGTH_SHORT).show();
                } else {
                    LibraryRepository library = activity.library;
                    if (library == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("library");
                        throw null;
                    }
                    // With no favorites there is nothing to check, so a toast asks the user to add
                    // some first instead of starting the monitor.
                    if (library.getFavorites().items.isEmpty()) {
                        Toast.makeText(activity, "先收藏几部剧，再来检查更新", Toast.LENGTH_SHORT).show();
                    } else {
                        FavoriteMonitor favoriteMonitor2 = activity.favoriteMonitor;
                        if (favoriteMonitor2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("favoriteMonitor");
                            throw null;
                        }
                        favoriteMonitor2.start(true);
                        Toast.makeText(activity, "开始检查收藏更新…", Toast.LENGTH_SHORT).show();
                    }
                }
                return unit;
            case 3:
                activity.fullscreen = true;
                activity.selectedIds.clear();
                MainActivity.refresh(15, activity, false);
                return unit;
            case 4:
                LinkedHashSet selectedIds = activity.selectedIds;
                // Select-all toggle driven only by sizes: with 3 results and 3 selected it clears,
                // and with 2 selected it adds all 3 ids. Adding to a set ignores ids already
                // present.
                if (selectedIds.size() == activity.results.size()) {
                    selectedIds.clear();
                } else {
                    Iterator it = activity.results.iterator();
                    while (it.hasNext()) {
                        selectedIds.add(((Series) it.next()).id);
                    }
                }
                RecyclerView.Adapter catalogAdapter = activity.catalogAdapter;
                if (catalogAdapter != null) {
                    // The whole list is redrawn so every card's selection state updates.
                    catalogAdapter.notifyDataSetChanged();
                }
                activity.updateSelectionCount();
                return unit;
            default:
                // Reached by every kind other than 0–4.
                activity.pageIndex = 2;
                activity.lastQuery2 = "";
                MainActivity.refresh(14, activity, true);
                return unit;
        }
    }
}
