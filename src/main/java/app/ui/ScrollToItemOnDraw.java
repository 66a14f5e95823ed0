/*
 * One-shot pre-draw listener that scrolls a ScrollView so a target row lands near the top once the
 * views are measured. It detaches itself on its first call. It scrolls only if the activity's
 * requestId still equals the one it was built with, so a newer series selection, which bumps
 * requestId as SeriesSelectAction does, turns it into a no-op.
 */
package app.ui;

import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.welvaza.nativeapp.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ScrollToItemOnDraw implements ViewTreeObserver.OnPreDrawListener {
    public final ViewTreeObserver observer;
    public final MainActivity activity;
    public final int requestId;
    public final LinearLayout panel;
    public final int offset;
    public final ScrollView scrollView;
    public final LinearLayout target;
    public final int margin;

    public ScrollToItemOnDraw(ViewTreeObserver viewTreeObserver, MainActivity mainActivity, int requestId, LinearLayout linearLayout, int offset, ScrollView scrollView, LinearLayout linearLayout2, int margin) {
        this.observer = viewTreeObserver;
        this.activity = mainActivity;
        this.requestId = requestId;
        this.panel = linearLayout;
        this.offset = offset;
        this.scrollView = scrollView;
        this.target = linearLayout2;
        this.margin = margin;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        // A dead observer would throw on removal and no longer dispatches, hence the isAlive
        // check.
        if (this.observer.isAlive()) {
            this.observer.removeOnPreDrawListener(this);
        }
        if (this.activity.requestId == this.requestId) {
            ViewParent parent = this.panel.getParent();
            FrameLayout root = this.activity.root;
            if (root == null) {
                Intrinsics.throwUninitializedPropertyAccessException("root");
                throw null;
            }
            // Scrolls only while the panel is a direct child of the activity's root and offset is
            // positive; root must be initialized or this throws.
            if (parent == root && this.offset > 0) {
                // Example: target top 120, offset 40 and margin 200 give -40, which is clamped to
                // 0.
                int top = (this.target.getTop() + this.offset) - this.margin;
                if (top < 0) {
                    top = 0;
                }
                this.scrollView.scrollTo(0, top);
            }
        }
        // Returning true lets the current frame draw.
        return true;
    }
}
