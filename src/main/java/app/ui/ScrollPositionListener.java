/*
 * Sends each scroll change of the view tree to the PagerHost's `onPositionChanged` callback,
 * together with the host's current position. Nothing happens while that callback is null.
 */
package app.ui;

import android.view.ViewTreeObserver;
import kotlin.jvm.functions.Function1;

public final class ScrollPositionListener implements ViewTreeObserver.OnScrollChangedListener {
    public final PagerHost scrollView;

    public ScrollPositionListener(PagerHost scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public final void onScrollChanged() {
        PagerHost scrollView = this.scrollView;
        // The callback is read on every event, so a callback set or cleared after this listener is
        // added still takes effect.
        Function1 consumer = scrollView.onPositionChanged;
        if (consumer != null) {
            consumer.invoke(scrollView.getPosition());
        }
    }
}
