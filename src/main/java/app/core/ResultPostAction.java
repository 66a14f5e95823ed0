package app.core;

import app.playback.Repository;
import app.playback.Series;
import app.playback.SeriesDetail;
import app.ui.OfflineLibrary;
import kotlin.jvm.functions.Function1;
import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * A result handed from background work to its owner, picked by kind. Kind 4 (OfflineLibrary,
 * SeriesDetail, Collection of episode ids), run on the library's downloadExecutor: adds the
 * selected episodes to the offline library and starts them. Kind 3 (OfflineLibrary, Series, Function1),
 * run on the library's executor: loads the series' episodes and hands the SeriesDetail, or the
 * Throwable that stopped it, to the callback on the main thread. Kind 9 (EpisodePlayerManager, Series,
 * PreloadEntry), on the main thread: a home pool preload's result. Kind 7 (tab views by name, Ref of the chosen
 * name, HorizontalScrollView): scrolls the chosen hot-search board tab into view. Other kinds belong to the areas whose
 * callers use them and are added there.
 */
public final class ResultPostAction implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public ResultPostAction(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 4:
                ((OfflineLibrary) this.first).mergeSeries((SeriesDetail) this.second, new LinkedHashSet((Collection) this.third));
                return;
            case 3: {
                OfflineLibrary library = (OfflineLibrary) this.first;
                Series series = (Series) this.second;
                Function1 onLoaded = (Function1) this.third;
                Object result;
                try {
                    result = ((Repository) library.progressRunner.invoke()).loadDetail(series.id, false, null);
                } catch (Throwable error) {
                    result = error;
                }
                Object loaded = result;
                library.mainHandler.post(() -> onLoaded.invoke(loaded));
                return;
            }
            case 9:
                // A home pool preload (PageLoadTask) finished: the player takes or pools its source.
                ((app.ui.EpisodePlayerManager) this.first).onPreloadFinished((Series) this.second, (app.ui.PreloadEntry) this.third);
                return;
            case 7: {
                // The hot-search board tabs were restyled (SearchPanelBinder 1): the tab scroller brings the
                // chosen tab (name in the Ref) into view.
                android.view.View tab = (android.view.View) ((java.util.Map) this.first).get(((kotlin.jvm.internal.Ref.ObjectRef) this.second).element);
                android.widget.HorizontalScrollView scroller = (android.widget.HorizontalScrollView) this.third;
                if (tab != null) {
                    int left = tab.getLeft() - scroller.getPaddingLeft();
                    int right = tab.getRight() + scroller.getPaddingRight() - scroller.getWidth();
                    if (scroller.getScrollX() > left) scroller.smoothScrollTo(left, 0);
                    else if (scroller.getScrollX() < right) scroller.smoothScrollTo(right, 0);
                }
                return;
            }
            default:
                throw new UnsupportedOperationException("ResultPostAction kind " + this.kind);
        }
    }
}
