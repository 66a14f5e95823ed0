/*
 * Handles a failed catalog or ranking load: invoke receives the Throwable and, from kind, page,
 * query and fromAi, picks one of three responses on the shared MainActivity state. A first-page
 * load of kind 0 with no query only restores the refresh control's label and click handler. A kind
 * 2 load that is not from AI, while a previous ranking exists, keeps that ranking and shows a
 * notice in qualityView. Every other case clears the results, then either resets to page 1 and
 * reloads on OfflineCacheException, or shows an error view in container. invoke always returns
 * Unit.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.playback.Genre;
import app.playback.OfflineCacheException;
import com.welvaza.nativeapp.MainActivity;

import java.util.ArrayList;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class LoadErrorHandler implements Function1 {
    public final int kind;
    public final int page;
    public final Genre query;
    public final MainActivity activity;
    public final boolean fromAi;
    public final LinearLayout container;

    public LoadErrorHandler(int kind, int page, Genre query, MainActivity activity, boolean fromAi, LinearLayout container) {
        this.kind = kind;
        this.page = page;
        this.query = query;
        this.activity = activity;
        this.fromAi = fromAi;
        this.container = container;
    }

    @Override
    public final Object invoke(Object obj) {
        Throwable problem = (Throwable) obj;
        // The refresh control is read twice from activity.currentPlayer, and each read is
        // null-checked on its own.
        if (this.kind == 0 && this.page == 1 && this.query == null) {
            HomeFeedView homeFeedView = this.activity.currentPlayer;
            if (homeFeedView != null) {
                TextView tv = homeFeedView.getRefresh();
                if (tv != null) {
                    tv.setText("换一批");
                }
            }
            HomeFeedView homeFeedView2 = this.activity.currentPlayer;
            if (homeFeedView2 != null) {
                View refreshView = homeFeedView2.getRefresh();
                if (refreshView != null) {
                    refreshView.setOnClickListener(new ActivityClickListener(this.activity, 2));
                }
            }
        } else if (this.kind == 2 && !this.fromAi && this.activity.hasPreviousRanking) {
            TextView tv = this.activity.qualityView;
            if (tv != null) {
                tv.setText("榜单更新失败 · 当前显示上次榜单");
            }
        } else {
            // Results are emptied and hasMore is set to false before the error is shown, so the
            // screen holds no stale entries.
            this.activity.results = CollectionsKt.emptyList();
            // The history list is captured here so that focus can move to its first view after the
            // error view is added.
            ArrayList arrayList = this.activity.historyItems;
            this.activity.hasMore = false;
            this.activity.catalogAdapter2 = null;
            TextView tv = this.activity.qualityView;
            if (tv != null) {
                tv.setText(this.fromAi ? "AI剧分类加载失败" : "榜单加载失败");
            }
            if (this.kind == 2) {
                this.activity.backReason = null;
            }
            // autoPlay is cleared once, so a failed kind 1 load moves focus to the search input
            // instead.
            if (this.kind == 1 && this.activity.autoPlay) {
                this.activity.autoPlay = false;
                View searchInput = this.activity.searchInput;
                if (searchInput != null) {
                    searchInput.requestFocus();
                }
            }
            // An expired offline cache is not shown as an error: paging returns to 1, lastQuery2
            // is emptied, a long toast explains this, and the results are reloaded.
            if (problem instanceof OfflineCacheException) {
                this.activity.pageIndex = 1;
                this.activity.lastQuery2 = "";
                Toast.makeText(this.activity, "搜索结果已过期，已回到第 1 页刷新", Toast.LENGTH_LONG).show();
                MainActivity.reloadResults(14, this.activity, true);
            } else {
                this.container.removeAllViews();
                this.activity.showLoadError(this.container, problem, new MainActivityAction(this.activity, 8));
                // Focus moves only when the history list has at least one view; on an empty list,
                // first would throw.
                if (!arrayList.isEmpty()) {
                    ((View) CollectionsKt.first(arrayList)).requestFocus();
                }
            }
        }
        return Unit.INSTANCE;
    }
}
