/*
 * Vertical pager that drives one fractional offset, measured in pages, and translates the content
 * and two neighbour layouts from it. A touch passes through dispatchTouchEvent, which records the
 * down state, then onInterceptTouchEvent, which starts a drag on mostly vertical movement, then
 * onTouchEvent, which moves the offset and picks a target page on release. animateToPage moves the
 * offset over time, and setOffset reports a reached page to pageListener; a false answer blocks
 * further reports until the next touch down.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;

import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

/** Vertical full-page pager that keeps the neighbouring pages above and below the content. */
public final class SwipePager extends FrameLayout {

    public final FrameLayout content;
    public final PageSwitchCallback pageFactory, pageListener;
    public final LazyProvider swipeEnabled;
    public final FrameLayout prevLayout, nextLayout;
    public final int touchSlop;
    public final float flingThreshold;
    public final ViewConfiguration viewConfig;
    public float offset, startOffset, downY, downX;
    public int currentPage = -1, startPage, pageCount, pointerId = -1;
    public boolean dragging, dragBlocked, notifying, selectionRejected, touchLocked;
    public ValueAnimator animator;
    public VelocityTracker velocityTracker;

    public SwipePager(Context context, FrameLayout fitContent,
                      PageSwitchCallback pageFactory,
                      LazyProvider swipeEnabled,
                      PageSwitchCallback pageListener) {
        super(context);
        this.content = fitContent;
        this.pageFactory = pageFactory;
        this.swipeEnabled = swipeEnabled;
        this.pageListener = pageListener;
        prevLayout = new FrameLayout(context);
        nextLayout = new FrameLayout(context);
        viewConfig = ViewConfiguration.get(context);
        touchSlop = viewConfig.getScaledTouchSlop();
        // The fling threshold is the larger of the system minimum and 300 dp per second: at
        // density 2 that is at least 600 pixels per second.
        float minFling = getResources().getDisplayMetrics().density * 300f;
        flingThreshold = Math.max(viewConfig.getScaledMinimumFlingVelocity(), minFling);
        setClipChildren(true);
        addView(prevLayout, new LayoutParams(-1, -1));
        addView(nextLayout, new LayoutParams(-1, -1));
        addView(fitContent, new LayoutParams(-1, -1));
    }

    public final FrameLayout getContent() {
        return content;
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Translations are in pixels of the height, so a size change stops any animation and snaps
        // the offset to the current page, or to 0 before a page is set.
        cancelAnimation();
        offset = currentPage < 0 ? 0 : currentPage;
        updatePageLayout();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // While locked, every event is refused, ACTION_DOWN included, so no gesture starts.
        if (touchLocked) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelAnimation();
                dragging = false;
                // A drag is blocked for this gesture when swiping is disabled or there are fewer
                // than two pages; the down position, start offset and start page anchor the later
                // drag math.
                dragBlocked = !((Boolean) swipeEnabled.invoke()) || pageCount < 2;
                selectionRejected = false;
                pointerId = event.getPointerId(0);
                downX = event.getX();
                downY = event.getY();
                startOffset = offset;
                startPage = currentPage;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }

                velocityTracker = VelocityTracker.obtain();
                break;
        }

        if (velocityTracker != null) {
            velocityTracker.addMovement(event);
        }

        // A second finger ends any drag for the rest of the gesture and snaps back to the current
        // page.
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            dragBlocked = true;
            if (dragging) {
                animateToPage(currentPage, false);
            }
        }

        boolean handled = super.dispatchTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // A gesture that ends without a drag or a running animation, while the offset sits
            // between pages, is snapped back.
            if (!dragging && animator == null && offset != currentPage) {
                animateToPage(currentPage, false);
            }

            dragging = false;
            pointerId = -1;
            if (velocityTracker != null) {
                velocityTracker.recycle();
            }

            velocityTracker = null;
        }

        return handled;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (dragging) {
            return true;
        }

        if (dragBlocked || !((Boolean) swipeEnabled.invoke()) || getHeight() <= 0 || currentPage < 0) {
            return false;
        }

        if (event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return false;
        }

        int activeIndex = event.findPointerIndex(pointerId);
        if (activeIndex < 0) {
            return false;
        }

        float deltaX = event.getX(activeIndex) - downX;
        float deltaY = event.getY(activeIndex) - downY;
        // A drag starts only past the touch slop and when vertical movement exceeds 1.15 times
        // horizontal movement: 30 px down and 20 px sideways qualifies (30 > 23), but 30 down and
        // 28 sideways does not (30 < 32.2).
        if (Math.abs(deltaY) > touchSlop && Math.abs(deltaY) > Math.abs(deltaX) * 1.15f) {
            dragging = true;
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }

            return true;
        }

        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!dragging && !dragBlocked) {
            // Events reach this method directly when no child consumed the down, so drag detection
            // runs from here too.
            onInterceptTouchEvent(event);
        }

        if (!dragging || dragBlocked) {
            return true;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragTo(event);
                return true;
            case MotionEvent.ACTION_UP:
                dragTo(event);
                if (velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000, viewConfig.getScaledMaximumFlingVelocity());
                }

                float velX = velocityTracker != null ? velocityTracker.getXVelocity(pointerId) : 0;
                float velY = velocityTracker != null ? velocityTracker.getYVelocity(pointerId) : 0;
                int activeIndex = event.findPointerIndex(pointerId);
                if (activeIndex < 0) {
                    animateToPage(currentPage, false);
                    return true;
                }

                float deltaY = downY - event.getY(activeIndex);
                float density = getResources().getDisplayMetrics().density;
                // A release commits by distance once the drag reaches the larger of three slops
                // and 18% of the height capped at 96 dp: height 1000 px, density 2 and slop 16
                // give min(180, 192) = 180 px.
                float maxCommitDistance = getHeight() * 0.18f;
                maxCommitDistance = Math.min(maxCommitDistance, 96f * density);
                float minDrag = Math.max(touchSlop * 3f, maxCommitDistance);
                boolean distance = Math.abs(deltaY) >= minDrag;
                // A fling commits after only two slops when vertical speed exceeds the threshold
                // and is more than 1.2 times the horizontal speed.
                boolean fling = Math.abs(deltaY) >= touchSlop * 2f
                        && Math.abs(velY) > flingThreshold
                        && Math.abs(velY) > Math.abs(velX) * 1.20f;
                // deltaY is positive for an upward finger move, while the tracked velocity is then
                // negative, so a negative product means the fling points the same way as the drag.
                boolean verticalFling = deltaY * velY < 0;
                // An upward move goes one page forward and a downward move one page back, counted
                // from startPage and clamped to the valid pages.
                int delta = distance || fling && verticalFling ? deltaY > 0 ? 1 : -1 : 0;
                animateToPage(RangesKt.coerceIn(startPage + delta, 0, pageCount - 1), true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                animateToPage(currentPage, false);
                return true;
        }

        return true;
    }

    public final void dragTo(MotionEvent event) {
        int activeIndex = event.findPointerIndex(pointerId);
        if (activeIndex < 0 || getHeight() <= 0) {
            return;
        }

        float value = startOffset - (event.getY(activeIndex) - downY) / getHeight();
        value = RangesKt.coerceIn(value, startPage - 1, startPage + 1);
        float lastPage = pageCount - 1;
        // Resist dragging past the first and the last page.
        if (value < 0) {
            // Overscroll keeps 18% of the excess: an offset of -0.5 before the first page becomes
            // -0.09.
            value *= 0.18f;
        } else if (value > lastPage) {
            value = lastPage + (value - lastPage) * 0.18f;
        }
        setOffset(value, null);
    }

    public final void animateToPage(int page, boolean commit) {
        cancelAnimation();
        Integer target = commit ? page : null;
        float targetOffset = page;
        if (offset == targetOffset) {
            setOffset(targetOffset, target);
            return;
        }

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(offset, targetOffset);
        animator = valueAnimator;
        // Duration is 300 ms per page of distance, clamped to 100–350 ms: half a page gives 150
        // ms, and a fifth gives 60, raised to 100.
        long duration = (long) (Math.abs(targetOffset - offset) * 300);
        valueAnimator.setDuration(RangesKt.coerceIn(duration, 100L, 350L));
        valueAnimator.setInterpolator(new PathInterpolator(0.22f, 0f, 0.20f, 1f));
        // Only a commit passes a target page, so snap-backs never notify the listener.
        valueAnimator.addUpdateListener(new FloatAnimationListener(this, target));
        valueAnimator.addListener(new AnimatorEndListener(0, this));
        valueAnimator.start();
    }

    public final void cancelAnimation() {
        ValueAnimator current = animator;
        animator = null;
        if (current != null) {
            current.cancel();
        }
    }

    public final void setOffset(float value, Integer commitPage) {
        offset = value;
        updatePageLayout();
        // A commit is reported only for an in-range page that differs from currentPage, once the
        // rounded offset reaches it, and never after the listener rejected a selection in this
        // gesture.
        if (commitPage == null || selectionRejected) {
            return;
        }

        if (!RangesKt.until(0, pageCount).contains(commitPage) || commitPage == currentPage) {
            return;
        }

        if (MathKt.roundToInt(offset) != commitPage) {
            return;
        }

        // notifying is true only while the listener runs and is reset even if the listener throws.
        notifying = true;
        try {
            selectionRejected = !((Boolean) pageListener.invoke(commitPage));
        } finally {
            notifying = false;
        }
    }

    public final void bindPage(FrameLayout layout, int page) {
        layout.removeAllViews();
        // Out-of-range pages leave the layout empty and invisible, so nothing shows beyond the
        // first and last page.
        boolean valid = page >= 0 && page < pageCount;
        layout.setVisibility(valid ? VISIBLE : INVISIBLE);
        if (valid) {
            layout.addView((View) pageFactory.invoke(Integer.valueOf(page)), new LayoutParams(-1, -1));
        }
    }

    public final void updatePageLayout() {
        int height = getHeight();
        // Each layout sits at its page index minus the offset, in heights: with offset currentPage
        // + 0.5, the content moves up half a height and the next layout sits half a height below
        // the top.
        content.setTranslationY((currentPage - offset) * height);
        prevLayout.setTranslationY((currentPage - 1 - offset) * height);
        nextLayout.setTranslationY((currentPage + 1 - offset) * height);
        prevLayout.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        nextLayout.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }
}
