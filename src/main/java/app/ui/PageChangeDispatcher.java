/*
 * ViewPager2 page-change callback with two roles fixed by the constructor. Mode 0 wraps a
 * PagerHost. It rebinds pages on scroll-state changes, requests layout when scrolling stops, and
 * reports selected page keys unless a refresh is pending. Mode 1 holds a list of other callbacks
 * and forwards every scroll-state, scroll and selection event to each of them in list order. In
 * mode 1, any ConcurrentModificationException raised while forwarding is rethrown as an
 * IllegalStateException.
 */
package app.ui;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

import androidx.viewpager2.widget.ViewPager2;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class PageChangeDispatcher extends ViewPager2.OnPageChangeCallback {
    public final int mode;
    public final Object target;

    public PageChangeDispatcher(PagerHost tabHeaderLayout) {
        this.mode = 0;
        this.target = tabHeaderLayout;
    }

    /**
     * The callback list starts with capacity for 3 entries and grows as needed.
     */
    public PageChangeDispatcher() {
        this.mode = 1;
        this.target = new ArrayList(3);
    }

    @Override // pager.PageCallback
    public final void onPageScrollStateChanged(int i) {
        switch (this.mode) {
            case 0:
                PagerHost tabHeaderLayout = (PagerHost) this.target;
                // This runs on every state change (dragging, settling or idle), before the idle
                // check.
                tabHeaderLayout.rebindPages();
                // ViewPager2 reports 0 as SCROLL_STATE_IDLE, so the steps below run only once the
                // pager has settled.
                if (i == 0) {
                    if (tabHeaderLayout.ignoreSelection) {
                        // The refresh is posted rather than run here, so it happens after the
                        // current callback returns.
                        tabHeaderLayout.post(new DeferredRefresh(tabHeaderLayout, 1));
                    }
                    UpdateHolder page = PagerHost.currentPageOf(tabHeaderLayout);
                    if (page != null) {
                        // A null current page is skipped. Otherwise its owner view is laid out
                        // again for the settled position.
                        page.owner.requestLayout();
                        return;
                    }
                    return;
                }
                return;
            default:
                try {
                    ArrayList callbacks = (ArrayList) this.target;
                    // Size is read once, so the loop covers the callbacks present when dispatch
                    // began.
                    int size = callbacks.size();
                    int index = 0;
                    while (index < size) {
                        Object callback = callbacks.get(index);
                        index++;
                        ((ViewPager2.OnPageChangeCallback) callback).onPageScrollStateChanged(i);
                    }
                    return;
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
        }
    }

    @Override // pager.PageCallback
    public void onPageScrolled(int i, float f, int i2) {
        switch (this.mode) {
            case 1:
                try {
                    ArrayList callbacks = (ArrayList) this.target;
                    int size = callbacks.size();
                    int index = 0;
                    while (index < size) {
                        Object callback = callbacks.get(index);
                        index++;
                        ((ViewPager2.OnPageChangeCallback) callback).onPageScrolled(i, f, i2);
                    }
                    return;
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
            default:
                // Mode 0 ignores scroll offsets and reacts only to state and selection.
                return;
        }
    }

    @Override // pager.PageCallback
    public final void onPageSelected(int i) {
        switch (this.mode) {
            case 0:
                PagerHost tabHeaderLayout = (PagerHost) this.target;
                // pendingRefresh (setPages moving the pager itself) suppresses all selection handling in mode 0.
                if (tabHeaderLayout.pendingRefresh) {
                    return;
                }
                // getOrNull yields null for a position outside pageKeys, so a selection with no
                // key does nothing.
                String str = (String) CollectionsKt.getOrNull(tabHeaderLayout.pageKeys, i);
                if (str != null) {
                    ((Function1) tabHeaderLayout.keyListener).invoke(str);
                    // onPageChanged fires only when the key differs from the supplied selected
                    // key. Reselecting the current key skips it.
                    if (!str.equals(tabHeaderLayout.selectedKeySupplier.get())) {
                        tabHeaderLayout.onPageChanged.apply(str);
                    }
                    tabHeaderLayout.rebindPages();
                    Function1 positionChangeListener = tabHeaderLayout.getOnPositionChanged();
                    if (positionChangeListener != null) {
                        // The position reported is read back from the host, not taken from the
                        // callback's argument.
                        positionChangeListener.invoke(Integer.valueOf(tabHeaderLayout.getPosition()));
                        return;
                    }
                    return;
                }
                return;
            default:
                try {
                    ArrayList callbacks = (ArrayList) this.target;
                    int size = callbacks.size();
                    int index = 0;
                    while (index < size) {
                        Object callback = callbacks.get(index);
                        index++;
                        ((ViewPager2.OnPageChangeCallback) callback).onPageSelected(i);
                    }
                    return;
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
        }
    }
}
