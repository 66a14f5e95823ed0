/*
 * Applies the outcome of a catalog or discovery load to the activity and the given layout, with
 * kind choosing the case. Kind 0 stores a fresh catalog page and updates the source line. It then
 * either hands the items to the existing adapter or preloads covers and rebuilds the layout. Kind
 * 1 handles a failed catalog load and shows an error view only when no results were shown before.
 * Kind 2 stores a discovery page and always rebuilds, and any other kind shows a discovery error.
 * In both success cases focus is restored by a task posted to the activity's handler.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.playback.CatalogFocusTask;
import app.playback.DiscoveryCursor;
import app.playback.FilteredDiscoveryPage;
import app.playback.Series;
import com.welvaza.nativeapp.MainActivity;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class ResultHandler implements Function1 {
    public final int kind;
    public final LinearLayout layout;
    public final MainActivity activity;

    public ResultHandler(MainActivity activity, LinearLayout layout, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                FilteredDiscoveryPage result = (FilteredDiscoveryPage) obj;
                Intrinsics.checkNotNullParameter(result, "result");
                MainActivity activity = this.activity;
                activity.beginCatalogUpdate();
                ArrayList items = result.items;
                activity.results = items;
                DiscoveryCursor cursor = result.cursor;
                // A non-null cursor means another page can be fetched; it is kept as the cached
                // catalog, and paging restarts at page 1.
                activity.hasMore = cursor != null;
                activity.cachedCatalog = cursor;
                activity.pageIndex = 1;
                activity.pendingRequest = null;
                TextView qualityView = activity.qualityView;
                if (qualityView != null) {
                    qualityView.setText("\u6765\u6e90\uff1a\u7ea2\u679c" + activity.backdropState.label
                            + " \u00b7 \u6700\u65b0\u4e0a\u67b6 \u00b7 " + activity.updatedAtLabel());
                }
                // Whether one of the catalog views held focus before the refresh.
                ArrayList views = activity.catalogViews;
                boolean hadFocus = false;
                for (int index = 0; index < views.size(); index++) {
                    if (((View) views.get(index)).hasFocus()) {
                        hadFocus = true;
                        break;
                    }
                }
                EpisodeListAdapter adapter = activity.catalogAdapter;
                LinearLayout layout = this.layout;
                // The adapter is reused only if it exists, was built for the current catalog mode,
                // and its grid still sits in this layout; otherwise the whole catalog is rebuilt.
                if (adapter != null && adapter.mode == activity.catalogMode
                        && (activity.catalogGrid != null ? activity.catalogGrid.getParent() : null) == layout) {
                    // Passes 0 when hasMore is true and 2 when it is false.
                    adapter.submitResults(activity.hasMore ? 0 : 2, items);
                    activity.updateFocus();
                } else {
                    ImageLoader artwork = activity.artworkLoader;
                    if (artwork == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("artwork");
                        throw null;
                    }
                    ArrayList covers = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));
                    for (int index = 0; index < items.size(); index++) {
                        covers.add(((Series) items.get(index)).cover);
                    }
                    // Covers are handed to the loader before the layout is cleared and rebuilt for
                    // the new items.
                    ImageLoader.preload(artwork, covers);
                    layout.removeAllViews();
                    MainActivity.buildCatalog(activity, layout, hadFocus, false, false, 24);
                }
                // Posted so it runs on a later message-loop turn, after the update above has
                // finished; it receives the focus state sampled before the update and the adapter
                // read before any rebuild.
                activity.handler.post(new CatalogFocusTask(activity, result, hadFocus, adapter));
                return Unit.INSTANCE;
            }
            case 1: {
                Throwable problem = (Throwable) obj;
                Intrinsics.checkNotNullParameter(problem, "problem");
                // With no earlier results, the screen is reset to an empty error view with a retry
                // task. With earlier results, those stay visible, the header reports the failure,
                // and the adapter's load state is set to 3.
                if (this.activity.results.isEmpty()) {
                    this.activity.results = EmptyList.INSTANCE;
                    this.activity.hasMore = false;
                    this.activity.cachedCatalog = null;
                    this.activity.backReason = null;
                    TextView qualityView = this.activity.qualityView;
                    if (qualityView != null) {
                        qualityView.setText("\u4e0a\u65b0\u52a0\u8f7d\u5931\u8d25");
                    }
                    this.layout.removeAllViews();
                    this.activity.showLoadError(this.layout, problem, new MainActivityTask(this.activity, 2));
                } else {
                    TextView qualityView = this.activity.qualityView;
                    if (qualityView != null) {
                        qualityView.setText("\u4e0a\u65b0\u66f4\u65b0\u5931\u8d25 \u00b7 \u5f53\u524d\u663e\u793a\u4e0a\u6b21\u7ed3\u679c");
                    }
                    EpisodeListAdapter adapter = this.activity.catalogAdapter;
                    if (adapter != null) {
                        adapter.setLoadState(3);
                    }
                    this.activity.updateFocus();
                }
                return Unit.INSTANCE;
            }
            case 2: {
                FilteredDiscoveryPage result = (FilteredDiscoveryPage) obj;
                Intrinsics.checkNotNullParameter(result, "result");
                ArrayList items = result.items;
                MainActivity activity = this.activity;
                activity.results = items;
                DiscoveryCursor cursor = result.cursor;
                activity.hasMore = cursor != null;
                // Unlike kind 0, the discovery page also stores its summary, and the layout is
                // always rebuilt instead of reusing an adapter.
                activity.discoverySummary = result.summary;
                activity.cachedCatalog = cursor;
                activity.pageIndex = 1;
                // Whether one of the catalog views held focus before the refresh.
                ArrayList views = activity.catalogViews;
                boolean hadFocus = false;
                for (int index = 0; index < views.size(); index++) {
                    if (((View) views.get(index)).hasFocus()) {
                        hadFocus = true;
                        break;
                    }
                }
                // Focus was sampled above, before beginDiscoveryUpdate and removeAllViews, because
                // removing the views clears it.
                activity.beginDiscoveryUpdate();
                LinearLayout layout = this.layout;
                layout.removeAllViews();
                MainActivity.buildCatalog(activity, layout, hadFocus, false, false, 24);
                activity.handler.post(new FocusRequester(activity, result, hadFocus));
                return Unit.INSTANCE;
            }
            default: {
                Throwable problem = (Throwable) obj;
                Intrinsics.checkNotNullParameter(problem, "problem");
                // A discovery failure drops earlier results in every case, unlike kind 1, and
                // clears the layout before the error view is shown.
                this.activity.results = EmptyList.INSTANCE;
                this.activity.hasMore = false;
                this.layout.removeAllViews();
                this.activity.showLoadError(this.layout, problem, new ClearHistoryListener(this.activity, 24));
                return Unit.INSTANCE;
            }
        }
    }
}
