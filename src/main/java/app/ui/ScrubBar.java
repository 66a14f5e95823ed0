/*
 * A horizontal seek bar drawn as a rounded track, a filled progress part and a round thumb.
 * Progress is an int in 0..max, where max is at least 1 and defaults to 1000. A touch drag maps x
 * to a fraction and passes it to the preview and scrub callbacks, with notify true only on
 * release. A mouse wheel gives steps of plus or minus scrollStepMs, and hover or press enlarges
 * the thumb. While a finger is down, setProgress is ignored, so outside updates cannot pull the
 * thumb away from the drag.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.RangesKt;

public final class ScrubBar extends View {
    public int progress;
    public int max = 1000;
    public final Paint trackPaint;
    public final Paint progressPaint;
    public final Paint thumbPaint;
    public final float thumbRadius;
    public final float thumbHoverRadius;
    public final float thumbPressRadius;
    public final float trackThickness;
    public final RectF trackRect = new RectF();
    public boolean hovered;
    public boolean touching;
    public boolean scrubbing;
    public Function2 scrubListener;
    public Function1 scrubPreviewListener;
    public Function1 scrollStepListener;
    public long scrollStepMs = 10000L;

    /**
     * Sizes are given in dp and scaled by density. The hover thumb is 2 dp larger and the pressed
     * thumb 3 dp larger than the resting radius. The bar is not focusable, so it never takes key
     * focus.
     */
    public ScrubBar(Context context, int trackColor, int activeColor, float thumbRadius, float trackThickness) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        this.trackThickness = trackThickness * density;
        this.thumbRadius = thumbRadius * density;
        this.thumbHoverRadius = (thumbRadius + 2f) * density;
        this.thumbPressRadius = (thumbRadius + 3f) * density;
        Paint paint = new Paint(1);
        paint.setColor(trackColor);
        trackPaint = paint;
        Paint paint2 = new Paint(1);
        paint2.setColor(activeColor);
        this.progressPaint = paint2;
        Paint paint3 = new Paint(1);
        paint3.setColor(activeColor);
        thumbPaint = paint3;
        setClickable(true);
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    /**
     * The width floor of 1 avoids dividing by zero before layout. With width 400, x 100 and max
     * 1000, fraction is 0.25 and progress is 250; x beyond either edge clamps to 0 or 1.
     */
    public final void updateFromX(float x, boolean notify) {
        float width = getWidth();
        if (width < 1.0f) {
            width = 1.0f;
        }
        float fraction = RangesKt.coerceIn(x / width, 0.0f, 1.0f);
        this.progress = RangesKt.coerceIn((int) (this.max * fraction), 0, this.max);
        invalidate();
        Function1 consumer = this.scrubPreviewListener;
        if (consumer != null) {
            consumer.invoke(fraction);
        }
        Function2 biFactory = this.scrubListener;
        if (biFactory != null) {
            biFactory.invoke(fraction, notify);
        }
    }

    public final int getMax() {
        return this.max;
    }

    public final Function1 getOnScrollStep() {
        return this.scrollStepListener;
    }

    public final Function2 getOnScrub() {
        return this.scrubListener;
    }

    public final Function1 getOnScrubPreview() {
        return this.scrubPreviewListener;
    }

    public final int getProgress() {
        return this.progress;
    }

    public final long getScrollStepMs() {
        return this.scrollStepMs;
    }

    public final boolean getScrubbing() {
        return this.scrubbing;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // Vertical centre of the view; the track and thumb are centred on it.
        float height = getHeight() / 2.0f;
        float width = getWidth();
        if (width <= 0.0f) {
            return;
        }
        float halfThickness = trackThickness / 2;
        float top = height - halfThickness;
        float bottom = height + halfThickness;
        RectF rectF = trackRect;
        rectF.set(0.0f, top, width, bottom);
        canvas.drawRoundRect(rectF, halfThickness, halfThickness, trackPaint);
        float fraction = RangesKt.coerceIn(progress / (float) max, 0.0f, 1.0f);
        // The fill is at least halfThickness wide so its rounded cap has room. It is drawn only
        // when fraction is above zero.
        float clamp = RangesKt.coerceIn(width * fraction, halfThickness, width);
        if (fraction > 0.0f) {
            rectF.set(0.0f, top, clamp, bottom);
            canvas.drawRoundRect(rectF, halfThickness, halfThickness, progressPaint);
        }
        float thumbR = touching ? thumbPressRadius : hovered ? thumbHoverRadius : thumbRadius;
        // The thumb centre stays at least thumbR from each edge so the circle is not clipped. In a
        // view narrower than two radii, both bounds collapse to thumbR.
        float thumbX = RangesKt.coerceIn(clamp, thumbR, width - thumbR < thumbR ? thumbR : width - thumbR);
        canvas.drawCircle(thumbX, height, thumbR, thumbPaint);
    }

    @Override
    public final boolean onGenericMotionEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Action 8 is ACTION_SCROLL, source 8194 is SOURCE_MOUSE and axis 9 is AXIS_VSCROLL. A
        // positive wheel value steps forward by scrollStepMs. The event is consumed only for a
        // non-zero value, even with no listener set.
        if (event.getActionMasked() == 8 && event.isFromSource(8194)) {
            float value = event.getAxisValue(9);
            if (value != 0.0f) {
                Function1 consumer = this.scrollStepListener;
                if (consumer != null) {
                    consumer.invoke(value > 0.0f ? scrollStepMs : -scrollStepMs);
                }
                return true;
            }
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public final boolean onHoverEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // 9 is ACTION_HOVER_ENTER and 10 is ACTION_HOVER_EXIT; a redraw happens only when the
        // hover state actually flips.
        switch (event.getActionMasked()) {
            case 9:
                if (!hovered) {
                    hovered = true;
                    invalidate();
                }
                break;
            case 10:
                if (hovered) {
                    hovered = false;
                    invalidate();
                }
                break;
        }
        return super.onHoverEvent(event);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (!isEnabled() || !isClickable()) {
            return false;
        }
        // Actions 0..3 are DOWN, UP, MOVE and CANCEL. On DOWN, the parent is asked not to
        // intercept, so a scrolling container cannot steal the drag. On UP, scrubbing is still
        // true while the final notify callback runs. On CANCEL, no callback fires and progress
        // stays at the last dragged value.
        switch (event.getActionMasked()) {
            case 0:
                touching = true;
                scrubbing = true;
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                updateFromX(event.getX(), false);
                return true;
            case 1:
                if (touching) {
                    touching = false;
                    updateFromX(event.getX(), true);
                    scrubbing = false;
                    performClick();
                    return true;
                }
                break;
            case 2:
                if (touching) {
                    updateFromX(event.getX(), false);
                    return true;
                }
                break;
            case 3:
                if (touching) {
                    touching = false;
                    scrubbing = false;
                    invalidate();
                    break;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The minimum of 1 keeps the progress / max division in onDraw valid; the current progress is
     * clamped into the new range.
     */
    public final void setMax(int i) {
        if (i < 1) {
            i = 1;
        }
        max = i;
        progress = RangesKt.coerceIn(progress, 0, i);
        invalidate();
    }

    public final void setOnScrollStep(Function1 consumer) {
        scrollStepListener = consumer;
    }

    public final void setOnScrub(Function2 biFactory) {
        scrubListener = biFactory;
    }

    public final void setOnScrubPreview(Function1 consumer) {
        scrubPreviewListener = consumer;
    }

    /**
     * Ignored during a touch drag, so playback position updates do not override the user's finger.
     */
    public final void setProgress(int i) {
        if (touching) {
            return;
        }
        progress = RangesKt.coerceIn(i, 0, max);
        invalidate();
    }

    public final void setScrollStepMs(long ms) {
        scrollStepMs = ms;
    }
}
