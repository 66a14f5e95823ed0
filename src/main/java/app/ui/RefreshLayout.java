/*
 * Wraps an EpisodeListView in a pull-to-refresh container themed with the app colours and sized in
 * dp. A pull fires the listener built from actionTask3. Both RefreshRunnable callbacks end the
 * refresh through refresh. reset removes them and stops the spinner, and it also runs when the
 * view is detached.
 */
package app.ui;

import android.view.ViewGroup;

import com.welvaza.nativeapp.MainActivity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshLayout extends SwipeRefreshLayout {
    public final long delayMillis;
    /**
     * Set back to 0 by reset.
     */
    public long refreshStart;
    public final RefreshRunnable finishCallback;
    public final RefreshRunnable cancelCallback;

    public RefreshLayout(MainActivity mainActivity, EpisodeListView episodeListView, ActionTask3 actionTask3, long delayMillis) {
        super(mainActivity);
        this.delayMillis = delayMillis;
        this.cancelCallback = new RefreshRunnable(this, 0);
        this.finishCallback = new RefreshRunnable(this, 1);
        setColorSchemeColors(AppTheme.getAccentColor());
        setProgressBackgroundColorSchemeColor(AppTheme.getBackgroundColor());
        setDistanceToTriggerSync(NavLayouts.dpToPx(mainActivity, 80));
        // The spinner starts hidden 40dp above the top and settles 64dp down. The true argument
        // makes it scale as it appears.
        int spinnerStart = -NavLayouts.dpToPx(mainActivity, 40);
        int spinnerEnd = NavLayouts.dpToPx(mainActivity, 64);
        setProgressViewOffset(true, spinnerStart, spinnerEnd);
        // This callback reports whether the list can still scroll up, and while it can, a pull
        // does not start a refresh.
        setOnChildScrollUpCallback(new PaddingListener(episodeListView));
        setOnRefreshListener(new PullRefreshListener(this, actionTask3, 6));
        addView(episodeListView, new ViewGroup.LayoutParams(-1, -1));
    }

    public final void reset() {
        // Both callbacks are removed so that a queued one cannot end a refresh that starts later.
        removeCallbacks(this.cancelCallback);
        removeCallbacks(this.finishCallback);
        this.refreshStart = 0L;
        setRefreshing(false);
    }

    /** The refresh is over (RefreshRunnable, either callback): the same as reset. */
    public final void refresh() {
        reset();
    }

    @Override // android.view.ViewGroup, android.view.View
    public final void onDetachedFromWindow() {
        reset();
        super.onDetachedFromWindow();
    }
}
