package app.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The phone's bottom navigation bar: a row of tab items over which a rounded indicator slides to
 * the selected item. selectedIndex is the selected child, pendingIndex the one the indicator
 * leaves; startFraction is the indicator's place (0 at pendingIndex, 1 at selectedIndex) while it
 * slides, null when it rests on selectedIndex. column is the content column above the bar.
 */
public final class TabIndicatorLayout extends LinearLayout {
    public final LinearLayout column;
    public int selectedIndex = -1;
    public int pendingIndex = -1;
    public Float startFraction;
    public ValueAnimator animator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public TabIndicatorLayout(Activity activity, LinearLayout column) {
        super(activity);
        this.column = column;
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    /** Slides the indicator from pendingIndex to selectedIndex. */
    public final void animateIndicator() {
        if (this.animator != null) {
            this.animator.cancel();
        }
        if (this.pendingIndex < 0 || this.pendingIndex == this.selectedIndex) {
            this.startFraction = null;
            invalidate();
            return;
        }
        ValueAnimator slide = ValueAnimator.ofFloat(0f, 1f);
        slide.setDuration(220L);
        slide.addUpdateListener(a -> {
            float value = (Float) a.getAnimatedValue();
            this.startFraction = value >= 1f ? null : value;
            invalidate();
        });
        this.startFraction = 0f;
        this.animator = slide;
        slide.start();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View to = this.selectedIndex >= 0 && this.selectedIndex < getChildCount() ? getChildAt(this.selectedIndex) : null;
        if (to == null || to.getWidth() == 0) {
            return;
        }
        float left = to.getLeft();
        float right = to.getRight();
        View from = this.pendingIndex >= 0 && this.pendingIndex < getChildCount() ? getChildAt(this.pendingIndex) : null;
        Float fraction = this.startFraction;
        if (fraction != null && from != null) {
            left = from.getLeft() + (to.getLeft() - from.getLeft()) * fraction;
            right = from.getRight() + (to.getRight() - from.getRight()) * fraction;
        }
        float density = getResources().getDisplayMetrics().density;
        float inset = 10 * density;
        this.rect.set(left + inset, to.getTop() + 4 * density, right - inset, to.getBottom() - 4 * density);
        this.paint.setColor(DialogColors.withAlpha(AppTheme.getAccentColor(), AppTheme.nightMode ? 46 : 34));
        canvas.drawRoundRect(this.rect, 14 * density, 14 * density, this.paint);
    }

    /** Colour helper (DialogHelper.withAlpha, which needs the whole dialog helper). */
    static final class DialogColors {
        static int withAlpha(int color, int alpha) {
            return color & 0xFFFFFF | alpha << 24;
        }
    }
}
