/*
 * One-shot layout listener that restores a horizontal scroll position once the view has been laid
 * out.
 */
package app.ui;

import android.view.View;
import android.widget.HorizontalScrollView;

import kotlin.jvm.internal.Intrinsics;

public final class ScrollRestoreListener implements View.OnLayoutChangeListener {
    public final HorizontalScrollView scrollView;
    public final int scrollX;

    public ScrollRestoreListener(HorizontalScrollView view, int position) {
        this.scrollView = view;
        this.scrollX = position;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Removed first, so only the first layout change after registering scrolls, and later
        // layouts keep the user's position.
        view.removeOnLayoutChangeListener(this);
        int position = this.scrollX;
        HorizontalScrollView horizontalScrollView = this.scrollView;
        horizontalScrollView.scrollTo(position, 0);
    }
}
