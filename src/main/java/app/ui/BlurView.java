/*
 * Draws a horizontal LinearLayout whose selected child is marked by a rounded indicator. The
 * indicator slides with a slight upward arc, either from the previously selected child or from a
 * position handed over by another instance through copyBlurFrom. Layout calls updateIndicator once
 * children have bounds, and size changes rebuild the background geometry and gradient shaders.
 * onDraw rebuilds the shaders again whenever AppTheme.themeVersion differs from the recorded
 * version. Detaching cancels the animation, unregisters the pre-draw listener and drops all
 * bitmaps and pixel buffers.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;
import kotlin.collections.ArraysKt;

public final class BlurView extends LinearLayout {

    public final LinearLayout hostLayout;

    /* When set, only the indicator and a top divider line are drawn, without the blurred backdrop. */
    public final boolean flatStyle;

    public final float density;

    public final float cornerRadius;

    /* How far the blurred bitmap reaches past the view's edges. */
    public final float blurMargin;

    public final int[] viewLocation;

    public final int[] hostLocation;

    public final RectF backgroundRect;

    /**
     * Current indicator bounds in this view's coordinates, which may be mid-animation; when empty,
     * no indicator is painted.
     */
    public final RectF indicatorRect;

    /**
     * Where the indicator is heading; updateIndicator compares against it to skip redundant work,
     * and detaching snaps indicatorRect to it.
     */
    public final RectF targetIndicatorRect;

    public final RectF innerRect;

    public final RectF glowOval;

    public final RectF blurRect;

    public final Paint indicatorPaint;

    public final Paint indicatorStrokePaint;

    public ValueAnimator indicatorAnimator;

    /**
     * -1 means no selection; updateIndicator does nothing while the index is outside the child
     * range.
     */
    public int selectedIndex;

    /**
     * One-shot value: updateIndicator reads it as the child to animate from, then resets it to -1.
     */
    public int previousIndex;

    /* Indicator bounds as fractions of the view size, taken over from another view. */
    public RectF pendingIndicatorFraction;

    public ViewTreeObserver preDrawObserver;

    public Bitmap source;

    public Bitmap blurredBitmap;

    public Canvas captureCanvas;

    public final Paint bitmapPaint;

    /**
     * present and ready are set together by copyBlurFrom and cleared on detach; the source view's
     * present flag is one condition for copying its frame.
     */
    public boolean present;

    public boolean ready;

    /**
     * Uptime in milliseconds; copyBlurFrom backdates it by 16 ms and detaching resets it to 0.
     */
    public long lastBlurTime;

    /* Theme version the shaders were last built for. */
    public long shaderThemeVersion;

    public final Paint backgroundPaint;

    public final Paint glowPaint;

    public final Paint innerStrokePaint;

    public final Paint borderPaint;

    public Paint dividerPaint;

    /**
     * Pixel buffers start empty and are reset to empty arrays on detach; after copyBlurFrom,
     * blurredPixels holds the same pixels written into blurredBitmap.
     */
    public int[] capturedPixels;

    public int[] collection3;

    public int[] collection2;

    public int[] blurredPixels;

    /**
     * Added to the view tree in onAttachedToWindow only when flatStyle is false.
     */
    public final BlurPreDrawListener preDrawListener;

    public BlurView(Activity activity, LinearLayout hostLayout) {
        super(activity);
        this.hostLayout = hostLayout;
        this.flatStyle = true;
        float density = getResources().getDisplayMetrics().density;
        this.density = density;
        // Sizes are scaled by display density so they keep the same physical size; at density 3,
        // for example, the blur margin is 72 px.
        this.cornerRadius = 4.0f * density;
        this.blurMargin = 24.0f * density;
        this.viewLocation = new int[2];
        this.hostLocation = new int[2];
        this.backgroundRect = new RectF();
        this.innerRect = new RectF();
        this.glowOval = new RectF();
        this.blurRect = new RectF();
        this.indicatorRect = new RectF();
        this.targetIndicatorRect = new RectF();
        this.indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0.65f * density);
        this.indicatorStrokePaint = paint;
        this.selectedIndex = -1;
        this.previousIndex = -1;
        // Flags 3 combine anti-aliasing with bitmap filtering, which smooths the scaled blurred
        // bitmap, and the 1.2 saturation matrix strengthens its colours slightly.
        Paint paint2 = new Paint(3);
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(1.2f);
        paint2.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        this.bitmapPaint = paint2;
        // Starts at -1 so that the version check in onDraw triggers a build, as long as
        // AppTheme.themeVersion is not -1 itself.
        this.shaderThemeVersion = -1L;
        this.backgroundPaint = new Paint(1);
        this.glowPaint = new Paint(1);
        Paint paint3 = new Paint(1);
        paint3.setStyle(Paint.Style.STROKE);
        paint3.setStrokeWidth(density);
        this.innerStrokePaint = paint3;
        Paint paint4 = new Paint(1);
        paint4.setStyle(Paint.Style.STROKE);
        paint4.setStrokeWidth(density);
        this.borderPaint = paint4;
        this.capturedPixels = new int[0];
        this.collection3 = new int[0];
        this.collection2 = new int[0];
        this.blurredPixels = new int[0];
        this.preDrawListener = new BlurPreDrawListener(this);
        // 0 is horizontal orientation, so children run left to right and indicator movement is
        // mostly along x.
        setOrientation(0);
        // ViewGroups skip onDraw by default; clearing this flag lets the indicator and backdrop be
        // painted.
        setWillNotDraw(false);
        setElevation(0.0f);
        setBackgroundColor(AppTheme.getBackgroundColor());
    }

    /* Moves from toward to by amount/256 of the distance, rounding the step up. */
    public static int stepToward(int from, int to, int amount) {
        int delta = to - from;
        if (delta == 0) {
            return from;
        }
        // Integer ceiling of |delta|*amount/256, so any amount of at least 1 moves by at least 1
        // and cannot stall short of the target. From 0 to 10 with amount 64 gives (640+255)/256 =
        // 3, and from 10 to 0 gives 10-3 = 7. An amount of 256 reaches the target in one step, and
        // an amount of 0 leaves from unchanged.
        int step = ((Math.abs(delta) * amount) + 255) / 256;
        if (delta <= 0) {
            step = -step;
        }
        return from + step;
    }

    /* stepToward under the name BlurPreDrawListener calls it by. */
    public static int interpolate(int from, int to, int amount) {
        return stepToward(from, to, amount);
    }

    /* Takes over the indicator position and the blurred frame of another view. */
    public final void copyBlurFrom(BlurView other) {
        RectF otherIndicator = other.indicatorRect;
        if (other != this) {
            // Bounds are stored as fractions so they can be rescaled to this view's size. A left
            // edge of 50 in a 200 px wide source becomes 0.25, which is later 100 in a 400 px wide
            // view. An empty indicator or an unmeasured source leaves any earlier pending fraction
            // in place.
            if (!otherIndicator.isEmpty() && other.getWidth() > 0 && other.getHeight() > 0) {
                this.pendingIndicatorFraction = new RectF(otherIndicator.left / other.getWidth(), otherIndicator.top / other.getHeight(),
                        otherIndicator.right / other.getWidth(), otherIndicator.bottom / other.getHeight());
            }
            Bitmap otherBitmap = other.blurredBitmap;
            // The frame is only taken when the source has one and its shaders were built for the
            // current theme version, so a backdrop from another theme is not reused.
            if (otherBitmap != null && other.present && other.shaderThemeVersion == AppTheme.themeVersion) {
                Bitmap current = this.blurredBitmap;
                // The bitmap is reused when the sizes match and recreated otherwise; the pixel
                // array is likewise resized to the source's length before the copy.
                if (current == null || current.getWidth() != otherBitmap.getWidth() || current.getHeight() != otherBitmap.getHeight()) {
                    this.blurredBitmap = Bitmap.createBitmap(otherBitmap.getWidth(), otherBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                }
                int[] otherPixels = other.blurredPixels;
                if (this.blurredPixels.length != otherPixels.length) {
                    this.blurredPixels = new int[otherPixels.length];
                }
                // Copies from the source's pixel array rather than its bitmap; setPixels then
                // needs at least width*height entries in that array.
                ArraysKt.copyInto(other.blurredPixels, this.blurredPixels, 0, 0, other.blurredPixels.length);
                Bitmap target = this.blurredBitmap;
                target.setPixels(this.blurredPixels, 0, otherBitmap.getWidth(), 0, 0, otherBitmap.getWidth(), otherBitmap.getHeight());
                this.present = true;
                this.ready = true;
                this.lastBlurTime = SystemClock.uptimeMillis() - 16L;
            }
        }
    }

    /**
     * Shrinks the child's bounds by 2 dp on the left and right and 1 dp on the top and bottom. At
     * density 2, a child spanning 0..100 by 0..48 gives (4, 2, 96, 46). The index must name an
     * existing child, since getChildAt returns null otherwise.
     */
    public final RectF getChildRect(int index) {
        View childAt = getChildAt(index);
        float left = childAt.getLeft();
        float top = childAt.getTop() + this.density;
        float right = childAt.getRight() - (this.density * 2.0f);
        float bottom = childAt.getBottom() - this.density;
        return new RectF(left + (this.density * 2.0f), top, right, bottom);
    }

    /**
     * Records the theme version first, then builds every gradient for width w and height h; the
     * shaders use view coordinates, so a change in size or theme needs a rebuild.
     */
    public final void updateShaders(int w, int h) {
        LinearGradient linearGradient;
        Shader.TileMode tileMode;
        LinearGradient linearGradient2;
        LinearGradient linearGradient3;
        LinearGradient linearGradient4;
        this.shaderThemeVersion = AppTheme.themeVersion;
        boolean isDarkMode = AppTheme.nightMode;
        float height = h;
        Shader.TileMode tileMode2 = Shader.TileMode.CLAMP;
        // The background runs top to bottom through stops at 0, 26%, 72% and 100% of the height,
        // with more opaque dark colours in night mode and translucent light ones otherwise.
        this.backgroundPaint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, height, isDarkMode ? new int[]{Color.argb(178, 38, 40, 44), Color.argb(155, 28, 31, 35), Color.argb(176, 24, 29, 35), Color.argb(190, 35, 41, 47)} : new int[]{Color.argb(90, 255, 255, 255), Color.argb(54, 236, 243, 247), Color.argb(78, 180, 198, 212), Color.argb(94, 216, 228, 237)}, new float[]{0.0f, 0.26f, 0.72f, 1.0f}, tileMode2));
        Paint glowPaint = this.glowPaint;
        if (isDarkMode) {
            tileMode = tileMode2;
            // The glow fades from translucent white to fully transparent at 65% of the height,
            // starting much fainter in night mode (alpha 25 versus 100). Both branches use CLAMP,
            // so tileMode ends up the same either way.
            linearGradient = new LinearGradient(0.0f, 0.0f, 0.0f, height * 0.65f, Color.argb(25, 255, 255, 255), 0, tileMode2);
        } else {
            linearGradient = new LinearGradient(0.0f, 0.0f, 0.0f, height * 0.65f, Color.argb(100, 255, 255, 255), 0, tileMode2);
            tileMode = tileMode2;
        }
        glowPaint.setShader(linearGradient);
        // The border is the only gradient that runs diagonally from the top-left to the
        // bottom-right corner; the others are vertical.
        this.borderPaint.setShader(isDarkMode ? new LinearGradient(0.0f, 0.0f, w, height, new int[]{Color.argb(82, 174, 187, 199), Color.argb(35, 122, 140, 155), Color.argb(85, 107, 125, 143)}, new float[]{0.0f, 0.35f, 1.0f}, tileMode) : new LinearGradient(0.0f, 0.0f, w, height, new int[]{Color.argb(68, 119, 139, 155), Color.argb(36, 139, 161, 178), Color.argb(98, 104, 126, 145)}, new float[]{0.0f, 0.35f, 1.0f}, tileMode));
        Paint paint = this.innerStrokePaint;
        if (isDarkMode) {
            linearGradient2 = new LinearGradient(0.0f, 0.0f, 0.0f, height, new int[]{Color.argb(75, 230, 237, 243), Color.argb(12, 255, 255, 255), Color.argb(35, 195, 209, 220)}, new float[]{0.0f, 0.5f, 1.0f}, tileMode);
        } else {
            linearGradient2 = new LinearGradient(0.0f, 0.0f, 0.0f, height, new int[]{Color.argb(230, 255, 255, 255), Color.argb(55, 255, 255, 255), Color.argb(130, 255, 255, 255)}, new float[]{0.0f, 0.5f, 1.0f}, tileMode);
        }
        paint.setShader(linearGradient2);
        Paint paint2 = this.indicatorPaint;
        if (isDarkMode) {
            linearGradient3 = new LinearGradient(0.0f, 0.0f, 0.0f, height, new int[]{Color.argb(35, 204, 212, 221), Color.argb(28, 191, 201, 211), Color.argb(42, 177, 190, 203)}, new float[]{0.0f, 0.5f, 1.0f}, tileMode);
        } else {
            linearGradient3 = new LinearGradient(0.0f, 0.0f, 0.0f, height, new int[]{Color.argb(42, 97, 102, 109), Color.argb(50, 117, 122, 129), Color.argb(58, 139, 144, 151)}, new float[]{0.0f, 0.5f, 1.0f}, tileMode);
        }
        paint2.setShader(linearGradient3);
        if (isDarkMode) {
            // The indicator stroke goes from a white highlight at the top to a faint dark tint at
            // the bottom.
            linearGradient4 = new LinearGradient(0.0f, 0.0f, 0.0f, height, new int[]{Color.argb(50, 255, 255, 255), Color.argb(8, 255, 255, 255), Color.argb(22, 0, 0, 0)}, new float[]{0.0f, 0.5f, 1.0f}, tileMode);
        } else {
            linearGradient4 = new LinearGradient(0.0f, 0.0f, 0.0f, height, new int[]{Color.argb(95, 255, 255, 255), Color.argb(10, 255, 255, 255), Color.argb(12, 0, 0, 0)}, new float[]{0.0f, 0.5f, 1.0f}, tileMode);
        }
        this.indicatorStrokePaint.setShader(linearGradient4);
    }

    /* Moves the indicator to the selected child, animating from the previous position when there is one. */
    public final void updateIndicator() {
        int childCount = getChildCount();
        int selected = this.selectedIndex;
        // Nothing happens until a valid child is selected and laid out; a zero width means the
        // child has no bounds yet. previousIndex and the pending fraction are kept for the next
        // call.
        if (selected < 0 || selected >= childCount || getChildAt(selected).getWidth() == 0) {
            return;
        }
        RectF childRect = getChildRect(this.selectedIndex);
        int previous = this.previousIndex;
        // previousIndex and pendingIndicatorFraction are consumed here, so each request to animate
        // applies to a single call.
        this.previousIndex = -1;
        RectF savedFraction = this.pendingIndicatorFraction;
        RectF startRect = null;
        RectF carriedRect = null;
        if (savedFraction != null) {
            // Fractions taken over by copyBlurFrom are scaled by this view's current size.
            carriedRect = new RectF(savedFraction.left * getWidth(), savedFraction.top * getHeight(), savedFraction.right * getWidth(), savedFraction.bottom * getHeight());
        }
        this.pendingIndicatorFraction = null;
        // Animation is needed when a carried position exists, or when the previous child is a
        // different child that still exists.
        boolean animate = carriedRect != null || (previous >= 0 && previous < getChildCount() && previous != this.selectedIndex);
        // With no reason to animate, an unchanged target and an already drawn indicator need no
        // work; an empty indicator still falls through so that it gets set.
        if (!animate && childRect.equals(this.targetIndicatorRect) && !this.indicatorRect.isEmpty()) {
            return;
        }
        if (carriedRect != null) {
            startRect = carriedRect;
        } else if (animate) {
            // If an earlier animation is still running, the new one starts from the indicator's
            // current position, so rapid changes don't jump back to a child's bounds.
            if (this.indicatorAnimator != null && this.indicatorAnimator.isRunning()) {
                startRect = new RectF(this.indicatorRect);
            } else {
                startRect = getChildRect(previous);
            }
        }
        if (this.indicatorAnimator != null) {
            // Cancelling stops the old listener from overwriting indicatorRect once the new target
            // is set.
            this.indicatorAnimator.cancel();
        }
        this.targetIndicatorRect.set(childRect);
        // When there is no start, or the start equals the target, the code falls through to an
        // immediate jump.
        if (startRect != null && !startRect.equals(childRect)) {
            this.indicatorRect.set(startRect);
            // The arc height is 8% of the horizontal distance between the centres, capped at 6 dp;
            // centres 100 px apart at density 3 give 8 px, under the 18 px cap.
            float bounce = Math.abs(childRect.centerX() - startRect.centerX()) * 0.08f;
            float maxBounce = this.density * 6.0f;
            if (bounce > maxBounce) {
                bounce = maxBounce;
            }
            ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            animator.setDuration(320L);
            animator.setInterpolator(new PathInterpolator(0.2f, 0.85f, 0.25f, 1.0f));
            final RectF fromRect = startRect;
            final float indicatorBounce = bounce;
            final RectF endRect = childRect;
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float fraction = valueAnimator.getAnimatedFraction();
                    float remaining = 1.0f - fraction;
                    // 2f(1-f) is 0 at both ends and 0.5 at the midpoint, so the lift is at most
                    // half the bounce (4 px for a bounce of 8), and the indicator lands exactly on
                    // endRect.
                    float lift = -(indicatorBounce * (2.0f * fraction * remaining));
                    BlurView blurView = BlurView.this;
                    RectF current = blurView.indicatorRect;
                    // Each edge is a linear blend from fromRect to endRect; the lift shifts top
                    // and bottom together, so the height follows the blend alone.
                    current.left = (endRect.left * fraction) + (fromRect.left * remaining);
                    current.right = (endRect.right * fraction) + (fromRect.right * remaining);
                    current.top = lift + (endRect.top * fraction) + (fromRect.top * remaining);
                    current.bottom = (endRect.bottom * fraction) + lift + (fromRect.bottom * remaining);
                    blurView.invalidate();
                }
            });
            animator.start();
            // Kept so that a later call, or detaching, can cancel it.
            this.indicatorAnimator = animator;
            return;
        }
        this.indicatorRect.set(childRect);
        invalidate();
    }

    @Override // android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Flat style paints no backdrop, so no pre-draw listener is registered.
        if (this.flatStyle) {
            return;
        }
        ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnPreDrawListener(this.preDrawListener);
        // The observer instance is kept so the listener is later removed from the same observer it
        // was added to.
        this.preDrawObserver = observer;
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        if (this.indicatorAnimator != null) {
            this.indicatorAnimator.cancel();
        }
        this.indicatorAnimator = null;
        // Snaps the indicator to its destination so a reattached view shows the final position,
        // not a half-finished one.
        this.indicatorRect.set(this.targetIndicatorRect);
        this.pendingIndicatorFraction = null;
        ViewTreeObserver observer = this.preDrawObserver;
        if (observer != null) {
            // A ViewTreeObserver that is no longer alive throws on removal calls, so only a live
            // one is asked to remove the listener.
            if (!observer.isAlive()) {
                observer = null;
            }
            if (observer != null) {
                observer.removeOnPreDrawListener(this.preDrawListener);
            }
        }
        this.preDrawObserver = null;
        // Releases the bitmaps and buffers; using empty arrays rather than null keeps length reads
        // such as the one in copyBlurFrom working.
        this.source = null;
        this.blurredBitmap = null;
        this.captureCanvas = null;
        this.capturedPixels = new int[0];
        this.collection3 = new int[0];
        this.collection2 = new int[0];
        this.blurredPixels = new int[0];
        this.present = false;
        this.ready = false;
        this.lastBlurTime = 0L;
        super.onDetachedFromWindow();
    }

    @Override // android.widget.LinearLayout, android.view.ViewGroup, android.view.View
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shaders are rebuilt lazily, using the current size, when the theme version has changed
        // since the last build.
        if (this.shaderThemeVersion != AppTheme.themeVersion) {
            updateShaders(getWidth(), getHeight());
        }
        boolean flat = this.flatStyle;
        Paint paint = this.indicatorPaint;
        RectF indicatorRect = this.indicatorRect;
        if (flat) {
            if (!indicatorRect.isEmpty()) {
                // A corner radius of half the height turns the rectangle into a pill.
                float height = indicatorRect.height() / 2.0f;
                canvas.drawRoundRect(indicatorRect, height, height, paint);
            }
            Paint paint2 = this.dividerPaint;
            // The divider paint is created on the first flat draw and reused afterwards.
            if (paint2 == null) {
                paint2 = new Paint(1);
                paint2.setColor(Color.argb(26, 128, 128, 128));
                paint2.setStrokeWidth(this.density);
                this.dividerPaint = paint2;
            }
            // Drawing at half the stroke width places the whole 1 dp line inside the top edge
            // rather than letting half of it fall outside.
            canvas.drawLine(0.0f, paint2.getStrokeWidth() / 2.0f, getWidth(), paint2.getStrokeWidth() / 2.0f, paint2);
            return;
        }
        Bitmap bitmap = this.blurredBitmap;
        if (bitmap != null) {
            // A null source rectangle scales the whole bitmap into blurRect, which reaches past
            // the view, so the bitmap's edges lie outside the view's bounds.
            canvas.drawBitmap(bitmap, null, this.blurRect, this.bitmapPaint);
        }
        // Layers go back to front: the backdrop, the tinted fill, the top glow, the inner stroke
        // and the outer border, then the indicator's fill and stroke.
        float height2 = getHeight() / 2.0f;
        canvas.drawRoundRect(this.backgroundRect, height2, height2, this.backgroundPaint);
        canvas.drawOval(this.glowOval, this.glowPaint);
        RectF rectF = this.innerRect;
        float height3 = rectF.height() / 2.0f;
        canvas.drawRoundRect(rectF, height3, height3, this.innerStrokePaint);
        canvas.drawRoundRect(this.backgroundRect, height2, height2, this.borderPaint);
        if (indicatorRect.isEmpty()) {
            return;
        }
        float height4 = indicatorRect.height() / 2.0f;
        canvas.drawRoundRect(indicatorRect, height4, height4, paint);
        canvas.drawRoundRect(indicatorRect, height4, height4, this.indicatorStrokePaint);
    }

    @Override // android.view.ViewGroup, android.view.View
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Children have their final bounds only after super.onLayout, and getChildRect reads those
        // bounds.
        updateIndicator();
    }

    @Override // android.view.View
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float density = this.density;
        // Insetting by half a dp keeps the 1 dp border stroke, which is centred on the path, fully
        // inside the view.
        this.backgroundRect.set(density / 2.0f, density / 2.0f, w - (density / 2.0f), h - (density / 2.0f));
        this.innerRect.set(this.backgroundRect);
        this.innerRect.inset(density, density);
        // The oval's top sits at -0.9 h and its bottom at 0.65 h, so only its lower curve shows
        // across the upper part of the view.
        this.glowOval.set((-w) * 0.15f, (-h) * 0.9f, 1.05f * w, 0.65f * h);
        float margin = this.blurMargin;
        float marginX = 0.015f * w;
        float marginY = 0.025f * h;
        // With w 300, h 60 and density 2, margin is 48, marginX 4.5 and marginY 1.5, so blurRect
        // is (-52.5, -49.5, 352.5, 109.5).
        this.blurRect.set((-margin) - marginX, (-margin) - marginY, w + margin + marginX, h + margin + marginY);
        // The gradients depend on w and h, so they are rebuilt for the new size.
        updateShaders(w, h);
    }
}
