/*
 * Ties a collapsing header to a ScrollView: on each scroll the title label and background fade in
 * over the first maxScroll pixels, and the container is shifted up by the full scroll offset.
 */
package app.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import kotlin.ranges.RangesKt;

public final class ScrollSyncListener2 implements ViewTreeObserver.OnScrollChangedListener {
    public final ScrollView scrollView;
    public final float maxScroll;
    public final TextView label;
    public final ColorDrawable background;
    public final FrameLayout container;

    public ScrollSyncListener2(ScrollView scrollView, float f, TextView textView, ColorDrawable colorDrawable, FrameLayout frameLayout) {
        this.scrollView = scrollView;
        this.maxScroll = f;
        this.label = textView;
        this.background = colorDrawable;
        this.container = frameLayout;
    }

    // Fades the title in and moves the header along with the scroll position.
    @Override // android.view.ViewTreeObserver.OnScrollChangedListener
    public final void onScrollChanged() {
        ScrollView scrollView = this.scrollView;
        // The scroll offset is turned into a 0–1 ratio: with maxScroll 200 and scrollY 50 the
        // ratio is 0.25, so label alpha is 0.25 and background alpha (int)(255 × 0.25) = 63;
        // beyond 200 it stays 1.
        float clamp = RangesKt.coerceIn(scrollView.getScrollY() / this.maxScroll, 0.0f, 1.0f);
        // 0 is View.VISIBLE and 4 is View.INVISIBLE; the hidden label keeps its layout space, so
        // the header does not jump when it appears.
        this.label.setVisibility(clamp > 0.0f ? 0 : 4);
        this.label.setAlpha(clamp);
        this.background.setAlpha((int) (255 * clamp));
        // The negative offset makes the container move up at the same rate as the scrolled
        // content.
        this.container.setTranslationY(-(float) scrollView.getScrollY());
    }
}
