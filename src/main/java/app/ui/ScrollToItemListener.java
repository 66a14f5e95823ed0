/*
 * Scrolls the episode detail view to a stored offset just before the next frame, then unregisters
 * itself. The scroll only happens if the container is still inside the expected parent and the
 * detail in the shared state still has the same series id as the target, so an outdated listener
 * does nothing.
 */
package app.ui;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.playback.SeriesDetail;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/** Scrolls to the requested episode after layout, guarded by detail identity. */
public final class ScrollToItemListener implements ViewTreeObserver.OnPreDrawListener {

    public final ViewTreeObserver observer;
    public final FrameLayout container;
    public final FrameLayout parent;
    public final Ref.ObjectRef state;
    public final SeriesDetail target;
    public final int offset;
    public final ScrollView scrollView;
    public final LinearLayout content;
    public final int topInset;

    public ScrollToItemListener(ViewTreeObserver observer, FrameLayout container, FrameLayout parent, Ref.ObjectRef state, SeriesDetail target, int offset, ScrollView scrollView, LinearLayout content, int topInset) {
        this.observer = observer;
        this.container = container;
        this.parent = parent;
        this.state = state;
        this.target = target;
        this.offset = offset;
        this.scrollView = scrollView;
        this.content = content;
        this.topInset = topInset;
    }

    @Override
    public final boolean onPreDraw() {
        ViewTreeObserver observer = this.observer;
        // Removing a listener from an observer that is no longer alive throws, hence the check;
        // either way this listener runs at most once.
        if (observer.isAlive())
            observer.removeOnPreDrawListener(this);
        // A different series id in the state, or a container moved elsewhere, skips the scroll.
        if (container.getParent() == parent && Intrinsics.areEqual(((SeriesDetail) state.element).series.id, target.series.id)) {
            int i = offset;
            if (i > 0) {
                // For content top 120, offset 600 and inset 80 the scroll goes to 640; the result
                // is clamped at 0.
                int y = (content.getTop() + i) - topInset;
                if (y < 0)
                    y = 0;
                scrollView.scrollTo(0, y);
            }
        }
        // Returning true lets the pending frame draw.
        return true;
    }
}
