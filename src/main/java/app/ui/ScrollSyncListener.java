package app.ui;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import androidx.core.widget.NestedScrollView;

/** Scroll observer: kind 0 keeps a settings page's vertical scroll offset, any other kind a horizontal scroll position. */
public final class ScrollSyncListener implements ViewTreeObserver.OnScrollChangedListener {
    public final int kind;
    public final Object source;
    public final Object target;

    /** kind 0: source is the settings page, target its scroll container; otherwise source is the horizontal scroll view. */
    public ScrollSyncListener(Object source, Object target, int kind) {
        this.kind = kind;
        this.source = source;
        this.target = target;
    }

    @Override
    public final void onScrollChanged() {
        switch (kind) {
            case 0: {
                SettingsPage page = (SettingsPage) source;
                View container = (NestedScrollView) target;
                // The offset is kept only while this container is still the page's scroll
                // container, so a listener left on a replaced container cannot overwrite it.
                if (page.scrollContainer == container) {
                    page.scrollOffset = container.getScrollY();
                }
                break;
            }
            default: {
                HorizontalScrollView scrollView = (HorizontalScrollView) source;
                SearchBarHelper helper = (SearchBarHelper) target;
                // Scroll changes of a hidden view leave the stored position as it was.
                if (scrollView.isShown()) {
                    helper.counter = scrollView.getScrollX();
                }
                break;
            }
        }
    }
}
