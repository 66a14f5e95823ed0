/*
 * Draws its own on/off switch in place of the platform drawable: a rounded track whose color
 * blends from an off color to the theme highlight, with a white shadowed thumb that slides along
 * it. One progress value from 0 to 1 drives both. When the checked state changes off-window,
 * progress is set directly; when attached, it is animated over 180 ms. Detaching cancels any
 * running animation and snaps progress to the checked state.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;

public final class AnimatedSwitch extends CompoundButton {
    public ValueAnimator animator;
    public final float density;
    /**
     * Flag 1 turns on anti-aliasing for the track edges and the thumb.
     */
    public final Paint paint = new Paint(1);
    public final RectF bounds = new RectF();
    /**
     * 0 means fully off and 1 fully on; values in between occur only while animating.
     */
    public float progress;
    public final boolean animate;

    public AnimatedSwitch(Context context) {
        super(context);
        this.density = getResources().getDisplayMetrics().density;
        this.progress = isChecked() ? 1.0f : 0.0f;
        setButtonDrawable(null);
        setBackground(null);
        setSaveEnabled(false);
        setClickable(true);
        // Software layer, so the shadow layer set on the paint is drawn for the thumb circle.
        setLayerType(1, null);
        animate = true;
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Reports itself as a standard switch, so accessibility services describe it as an on/off
        // control.
        return "android.widget.Switch";
    }

    @Override
    public final void onDetachedFromWindow() {
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        this.animator = null;
        this.progress = isChecked() ? 1.0f : 0.0f;
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float f = this.density;
        float trackWidth = 51 * f;
        float trackHeight = 31 * f;
        // Centers a 51 by 31 dp track; at density 2, a 110 px wide view gets a 102 px track
        // starting at x = 4.
        float trackLeft = (((float) getWidth()) - trackWidth) / 2.0f;
        float trackTop = (((float) getHeight()) - trackHeight) / 2.0f;
        this.bounds.set(trackLeft, trackTop, trackLeft + trackWidth, trackTop + trackHeight);
        int offTrackColor;
        if (AppTheme.isDark) {
            offTrackColor = Color.rgb(59, 59, 63);
        } else {
            offTrackColor = Color.rgb(215, 215, 215);
        }
        int onTrackColor = AppTheme.getHighlightColor();
        this.paint.clearShadowLayer();
        // Blends each RGB channel linearly by progress; at 0.5, each channel lies halfway between
        // the off value and the highlight value.
        this.paint.setColor(Color.rgb((int) (((float) Color.red(offTrackColor)) + (((float) (Color.red(onTrackColor) - Color.red(offTrackColor))) * this.progress)), (int) (((float) Color.green(offTrackColor)) + (((float) (Color.green(onTrackColor) - Color.green(offTrackColor))) * this.progress)), (int) (((float) Color.blue(offTrackColor)) + (((float) (Color.blue(onTrackColor) - Color.blue(offTrackColor))) * this.progress))));
        canvas.drawRoundRect(this.bounds, trackHeight / ((float) 2), trackHeight / ((float) 2), this.paint);
        // The thumb center starts half a track height in from the left edge and moves up to width
        // minus height (20 dp), so at progress 1 it sits 15.5 dp from the right edge.
        float thumbCx = (trackLeft + (trackHeight / ((float) 2))) + (this.progress * (trackWidth - trackHeight));
        this.paint.setColor(-1);
        this.paint.setShadowLayer(((float) 2) * this.density, 0.0f, this.density, Color.argb(38, 0, 0, 0));
        canvas.drawCircle(thumbCx, trackTop + (trackHeight / ((float) 2)), 13.5f * this.density, this.paint);
        this.paint.clearShadowLayer();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 55 by 44 dp; resolveSize returns the spec size when it is exact and the smaller
        // of the two under an at-most limit.
        setMeasuredDimension(View.resolveSize((int) (55 * this.density), widthMeasureSpec), View.resolveSize((int) (44 * this.density), heightMeasureSpec));
    }

    @Override
    public void setChecked(boolean checked) {
        // Computed before super.setChecked changes the state, so setting the current value again
        // neither animates nor touches progress.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (this.animate && changed) {
            ValueAnimator valueAnimator = this.animator;
            if (valueAnimator != null) {
                valueAnimator.cancel();
            }
            float targetProgress = checked ? 1.0f : 0.0f;
            if (!isAttachedToWindow()) {
                this.progress = targetProgress;
                invalidate();
                return;
            }
            // Starts from the current progress rather than an end value, so reversing
            // mid-animation continues from where the thumb is.
            ValueAnimator valueAnimator2 = ValueAnimator.ofFloat(new float[]{this.progress, targetProgress});
            valueAnimator2.setDuration(180);
            valueAnimator2.setInterpolator(new DecelerateInterpolator());
            valueAnimator2.addUpdateListener(new AnimationUpdater(2, this));
            valueAnimator2.start();
            this.animator = valueAnimator2;
        }
    }
}
