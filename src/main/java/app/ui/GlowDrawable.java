/*
 * Paints a full-bounds backdrop as two stacked radial gradients: a large glow near the upper
 * middle over a theme-colored edge, and a faint warm glow near the lower right fading to
 * transparent. The gradients are built only in onBoundsChange, from the bounds' size, and draw
 * reuses one Paint, swapping the shader for each layer. Night or day colors are chosen from the
 * theme mode read when the drawable is constructed.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

/** Backdrop drawable of two radial gradients, tinted for the night or day theme. */
public final class GlowDrawable extends Drawable {

    public final Paint paint;
    public RadialGradient primaryGlow;
    public RadialGradient secondaryGlow;
    public final boolean nightMode;

    public GlowDrawable() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint = paint;
        // Read once here, so a later theme change needs a new drawable to take effect.
        this.nightMode = ThemePalette.mode == ThemeColors.NIGHT;
    }

    @Override
    public final void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        RadialGradient radialGradient = primaryGlow;
        Paint paint = this.paint;
        paint.setShader(radialGradient);
        canvas.drawRect(getBounds(), paint);
        paint.setShader(secondaryGlow);
        canvas.drawRect(getBounds(), paint);
        // Clearing the shader keeps the shared Paint from holding the last gradient between draws.
        paint.setShader(null);
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final void onBoundsChange(Rect rect) {
        Intrinsics.checkNotNullParameter(rect, "bounds");
        // Width and height are floored at 1 because RadialGradient rejects a radius of zero or
        // less; an empty 0×0 bound gets radii 0.65 and 0.48.
        float fmax1 = rect.width();
        if (fmax1 < 1.0f)
            fmax1 = 1.0f;
        float fmax2 = rect.height();
        if (fmax2 < 1.0f)
            fmax2 = 1.0f;
        // For bounds 1000×600 at the origin the main glow centers at (500, 180) with radius 650,
        // and the second at (920, 570) with radius 480.
        float cx = rect.left + fmax1 * 0.5f;
        float cy = rect.top + fmax2 * 0.3f;
        float r = 0.65f * fmax1;
        boolean night = nightMode;
        int f = 36, g = 52, b = 80;
        if (!night) {
            f = 255;
            g = 251;
            b = 240;
        }
        int primaryColor = Color.rgb(f, g, b);
        int alpha = 15, r2 = 130, g2 = 75, b2 = 40;
        int secondaryColorEdge;
        if (night) {
            secondaryColorEdge = Color.rgb(7, 10, 15);
        } else {
            secondaryColorEdge = ThemePalette.getShadowColor();
        }
        float cx2 = rect.left + 0.92f * fmax1;
        float cy2 = rect.top + 0.95f * fmax2;
        float r3 = 0.48f * fmax1;
        // Center alpha is 22 at night and 15 by day on the same warm color; the gradient's outer
        // color 0 is fully transparent.
        int secondaryColorCenter = Color.argb(night ? 22 : alpha, r2, g2, b2);
        primaryGlow = new RadialGradient(cx, cy, r, primaryColor, secondaryColorEdge, Shader.TileMode.CLAMP);
        secondaryGlow = new RadialGradient(cx2, cy2, r3, secondaryColorCenter, 0, Shader.TileMode.CLAMP);
    }

    @Override
    public final void setAlpha(int value) {
        // Alpha and color filter go on the shared Paint, so they apply to both gradient layers
        // alike.
        paint.setAlpha(value);
        invalidateSelf();
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }
}
