/*
 * Keeps the episode list's recycler padded for a bottom inset, and tells a SwipeRefreshLayout
 * whether the list can still scroll up.
 */
package app.ui;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;


public final class PaddingListener implements Function3, SwipeRefreshLayout.OnChildScrollUpCallback {
    public final EpisodeListView this$0;

    public PaddingListener(EpisodeListView this$0) {
        this.this$0 = this$0;
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        int paddingBottom = (Integer) obj2;
        View recycler = this.this$0.recycler;
        // Bottom padding is 92 dp converted to pixels plus the inset passed as the second
        // argument; horizontal padding reuses contentPadding, and top padding stays 0.
        recycler.setPadding(this.this$0.contentPadding, 0, this.this$0.contentPadding, NavLayouts.dpToPx(this.this$0.activity, 92) + paddingBottom);
        return Unit.INSTANCE;
    }

    @Override
    public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
        // Pull-to-refresh is allowed only when the recycler cannot scroll any further toward its
        // top.
        return this.this$0.recycler.canScrollVertically(-1);
    }
}
