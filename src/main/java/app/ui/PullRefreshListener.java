package app.ui;

import android.os.SystemClock;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A phone catalog page's pull-to-refresh (RefreshLayout, kind 6): notes when the refresh started,
 * runs the page's reload and posts the layout's finish step, which ends the spinner after
 * delayMillis (RefreshRunnable 1 -> RefreshLayout.refresh).
 */
public final class PullRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final RefreshLayout layout;
    public final ActionTask3 reload;
    public final int kind;

    public PullRefreshListener(RefreshLayout layout, ActionTask3 reload, int kind) {
        this.layout = layout;
        this.reload = reload;
        this.kind = kind;
    }

    @Override
    public final void onRefresh() {
        RefreshLayout layout = this.layout;
        layout.refreshStart = SystemClock.uptimeMillis();
        this.reload.invoke();
        layout.removeCallbacks(layout.finishCallback);
        layout.postDelayed(layout.finishCallback, layout.delayMillis);
    }
}
