/*
 * Draws a poster transition over the screen. The state's bitmap is stretched over the whole view
 * and fades out as progress goes from 0 to 1. The state's drawable is drawn inside a rounded
 * rectangle that moves from the state's start rectangles toward endBounds and endClip. progress,
 * fadeDrawable and drawPoster are read only in onDraw, so changes to them show on the next draw.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.transition.PosterState;
import kotlin.jvm.internal.Intrinsics;

public final class PosterOverlay extends View {
    /**
     * Fraction of the transition; it is never clamped, so values outside 0 to 1 extrapolate the
     * rectangles.
     */
    public float progress;
    public boolean fadeDrawable;
    public PosterState state;
    public boolean drawPoster;
    /**
     * endBounds and endClip start as copies of the start rectangles, so the poster stays in place
     * until their contents are changed.
     */
    public final RectF endBounds;
    public final RectF endClip;
    public final RectF currentBounds;
    public final RectF currentClip;
    public final Path clipPath;
    public final Paint paint;
    public final float cornerRadius;

    public PosterOverlay(PosterTransitionController decorator, PosterState state) {
        super(decorator.root.getContext());
        this.state = state;
        this.drawPoster = true;
        PosterState state1 = this.state;
        // The constructor needs a non-null state and throws otherwise, though onDraw tolerates the
        // field becoming null later.
        Intrinsics.checkNotNull(state1);
        this.endBounds = new RectF((RectF) state1.startBounds);
        PosterState state2 = this.state;
        Intrinsics.checkNotNull(state2);
        this.endClip = new RectF((RectF) state2.startClip);
        this.currentBounds = new RectF();
        this.currentClip = new RectF();
        this.clipPath = new Path();
        this.paint = new Paint(3);
        // A 10 dp corner radius in pixels, e.g. 27.5 at a density of 2.75.
        this.cornerRadius = this.getResources().getDisplayMetrics().density * 10.0f;
        this.setImportantForAccessibility(2);
    }

    /**
     * Writes the linear blend from + (to - from) * progress into out, so onDraw reuses its
     * rectangles instead of allocating. For example, left 0 to 100 at progress 0.3 gives 30.
     */
    public static final void interpolateInto(PosterOverlay overlay, RectF from, RectF to, RectF out) {
        float f10 = from.left;
        float f11 = to.left - f10;
        float f12 = overlay.progress;
        float f13 = from.top;
        float f14 = to.top;
        float f15 = from.right;
        float f16 = to.right;
        float f17 = from.bottom;
        float f18 = to.bottom;
        out.set(f10 + f11 * f12, f13 + (f14 - f13) * f12, f15 + (f16 - f15) * f12, f17 + (f18 - f17) * f12);
    }

    /**
     * Same blend as interpolateInto, but it returns a new RectF; from is not null-checked.
     */
    public final RectF interpolate(RectF from, RectF end) {
        Intrinsics.checkNotNullParameter(end, "end");
        float f10 = from.left;
        float f11 = end.left - f10;
        float f12 = this.progress;
        float f13 = from.top;
        float f14 = end.top;
        float f15 = from.right;
        float f16 = end.right;
        float f17 = from.bottom;
        return new RectF(f10 + f11 * f12, f13 + (f14 - f13) * f12, f15 + (f16 - f15) * f12, f17 + (end.bottom - f17) * f12);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        PosterState state = this.state;
        if (state != null) {
            Bitmap bitmap = (Bitmap) state.bitmap;
            if (bitmap != null) {
                Paint paint = this.paint;
                // Alpha falls linearly with progress: 0.25 gives (int)(0.75 * 255) = 191.
                paint.setAlpha((int) ((1.0f - this.progress) * 255));
                canvas.drawBitmap(bitmap, null, new Rect(0, 0, this.getWidth(), this.getHeight()), paint);
            }
            if (this.drawPoster) {
                Drawable drawable = (Drawable) state.drawable;
                if (drawable != null) {
                    RectF bounds = this.currentBounds;
                    PosterOverlay.interpolateInto(this, (RectF) state.startBounds, this.endBounds, bounds);
                    RectF clip = this.currentClip;
                    PosterOverlay.interpolateInto(this, (RectF) state.startClip, this.endClip, clip);
                    Path path = this.clipPath;
                    // rewind clears the previous frame's path while keeping its storage.
                    path.rewind();
                    float f10 = this.cornerRadius;
                    path.addRoundRect(bounds, f10, f10, Path.Direction.CW);
                    // The saved count lets restoreToCount drop both clips and the translate and
                    // scale, so none of them carry into later drawing.
                    int n10 = canvas.save();
                    // The poster shows only where the clip rectangle and the rounded bounds
                    // overlap.
                    canvas.clipRect(clip);
                    canvas.clipPath(path);
                    int n11 = drawable.getIntrinsicWidth();
                    // Intrinsic sizes below 1, as drawables without a size report, become 1 so the
                    // scale division never divides by zero.
                    if (n11 < 1) {
                        n11 = 1;
                    }
                    int n12 = drawable.getIntrinsicHeight();
                    if (n12 < 1) {
                        n12 = 1;
                    }
                    float width = (float) n11;
                    float height = (float) n12;
                    // scale the drawable to cover the bounds, centered
                    float f11 = Math.max(bounds.width() / width, bounds.height() / height);
                    // Example: bounds of 200x300 and a 100x100 drawable give a scale of 3. The
                    // 300x300 image is shifted so its centre meets the bounds' centre, and the 50
                    // pixels overhanging on each side are clipped.
                    canvas.translate(bounds.centerX() - width * f11 / 2.0f, bounds.centerY() - height * f11 / 2.0f);
                    canvas.scale(f11, f11);
                    drawable.setBounds(0, 0, n11, n12);
                    // With fadeDrawable off, the poster stays opaque while the background fades.
                    drawable.setAlpha(this.fadeDrawable ? (int) ((1.0f - this.progress) * 255) : 255);
                    drawable.draw(canvas);
                    canvas.restoreToCount(n10);
                }
            }
        }
    }
}
