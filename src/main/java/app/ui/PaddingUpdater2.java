/*
 * Reapplies system-bar insets to the player overlay. It takes the top and bottom insets, pads the
 * top and bottom bars for either the phone or the non-phone layout, then has the overlay recompute
 * its video layout. Finally it moves the danmaku layer to the current top margin.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;


public final class PaddingUpdater2 implements Function3 {
    public final EpisodePlayerOverlay host;
    public final boolean phoneLayout;

    public PaddingUpdater2(EpisodePlayerOverlay host, boolean phoneLayout) {
        this.host = host;
        this.phoneLayout = phoneLayout;
    }

    @Override
    public final Object invoke(Object o, Object o1, Object o2) {
        // The third argument is not read.
        int topInset = ((Integer) o).intValue();
        int bottomInset = ((Integer) o1).intValue();
        EpisodePlayerOverlay helper = this.host;
        // The top inset is stored on the overlay in both layouts, although only the non-phone
        // branch adds it to padding.
        helper.statusBarHeight = topInset;
        if (this.phoneLayout) {
            // In phone layout the same side value is added to the horizontal padding of both bars,
            // and the top bar gets no inset on top.
            int side = CrashReports.pendingCount;
            View view = helper.topBar;
            if (view != null) {
                view.setPadding(helper.dp(4) + side, helper.dp(8), helper.dp(6) + side, helper.dp(16));
            }
            View view2 = helper.bottomBar;
            if (view2 != null) {
                // In both layouts only the bottom bar takes the bottom inset; an inset of 48, for
                // example, adds 48 to its bottom padding.
                view2.setPadding(side, helper.dp(24), side, helper.dp(8) + bottomInset);
            }
        } else {
            View view3 = helper.topBar;
            if (view3 != null) {
                view3.setPadding(helper.dp(4), helper.dp(8) + topInset, helper.dp(6), helper.dp(24));
            }
            View view4 = helper.bottomBar;
            if (view4 != null) {
                view4.setPadding(0, helper.dp(34), 0, helper.dp(8) + bottomInset);
            }
        }
        // The video layout is recalculated after the padding changes and before the danmaku margin
        // is read.
        helper.updateVideoLayout();
        View view5 = helper.overlayHost;
        if (view5 != null) {
            View view6 = view5.findViewWithTag("phone-danmaku-layer");
            if (view6 != null) {
                ViewGroup.LayoutParams layoutParams = view6.getLayoutParams();
                // The margin changes only for FrameLayout params, but requestLayout runs for any
                // params type.
                FrameLayout.LayoutParams frameParams = layoutParams instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) layoutParams : null;
                if (frameParams != null) {
                    frameParams.topMargin = helper.getDanmakuTopMargin();
                }
                view6.requestLayout();
            }
        }
        return Unit.INSTANCE;
    }
}
