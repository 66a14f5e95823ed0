/*
 * Draws a rounded border inset into the drawable's bounds. The stroke is thicker and the colour
 * stronger when focused, and the colours depend on ThemePalette.current. onBoundsChange stores the
 * rectangle that draw reads. setAlpha and setColorFilter change paint state for the next draw and
 * request a redraw.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.welvaza.nativeapp.MainActivity;
import kotlin.jvm.internal.Intrinsics;

/** Rounded-rectangle border whose width and colour follow the focus state and the current theme. */
public final class RoundRectBorderDrawable extends Drawable {
    public final int cornerRadiusDp;
    public final float density;
    public final Paint paint;
    public final RectF bounds;
    /**
     * Picks the 2.5dp stroke and the focus colours in draw.
     */
    public boolean focused;
    public int alpha;

    public RoundRectBorderDrawable(MainActivity context) {
        this.cornerRadiusDp = 16;

        this.density = context.getResources().getDisplayMetrics().density;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the curved corners.
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        this.paint = paint;
        this.bounds = new RectF();
        this.alpha = 255;
    }

    @Override
    public final void setAlpha(int value) {
        alpha = value;
        invalidateSelf();
    }

    @Override
    public final void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
        invalidateSelf();
    }

    /** Translucent. */
    @Override
    public final int getOpacity() {
        return -3;
    }

    @Override
    public final void onBoundsChange(Rect rect) {
        Intrinsics.checkNotNullParameter(rect, "bounds");
        bounds.set(rect);
    }

    @Override
    public final void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        RectF rectF;
        rectF = bounds;
        // Nothing is drawn before bounds are set or while they have no area.
        if (rectF.isEmpty()) {
            return;
        }
        float strokeWidthDp;
        if (focused) {
            strokeWidthDp = 2.5f;
        } else {
            strokeWidthDp = 1.25f;
        }
        float strokeWidth = strokeWidthDp * density;
        // A stroke straddles its path, so the rectangle is pulled in by half the width to keep the
        // border inside the bounds; focused at density 2 gives a 5px width and a 2.5px inset.
        float inset = strokeWidth / 2;

        Paint paint = this.paint;
        paint.setStrokeWidth(strokeWidth);
        int border;
        if (focused && ThemePalette.current == ThemeMode.NIGHT) {
            border = Color.rgb(0xFF, 0xAC, 0x7B);
        } else if (focused) {
            border = ThemePalette.getBorderColor();
        } else if (ThemePalette.current == ThemeMode.NIGHT) {
            border = Color.argb(0x60, 0xFF, 0xFF, 0xFF);
        } else {
            border = Color.argb(0x4C, 0x64, 0x4C, 0x31);
        }
        paint.setColor(border);
        // Scales the colour's own alpha by the drawable alpha: the unfocused night colour's 0x60
        // (96) at alpha 128 draws at 48.
        paint.setAlpha(Color.alpha(paint.getColor()) * alpha / 255);

        // Subtracting the inset keeps the stroke's outer edge on a 16dp curve; focused at density
        // 2 this gives 32 − 2.5 = 29.5px, floored at 0.
        float radius = cornerRadiusDp * density - inset;
        if (radius < 0) {
            radius = 0;
        }

        canvas.drawRoundRect(rectF.left + inset, rectF.top + inset, rectF.right - inset, rectF.bottom - inset, radius, radius, paint);
    }
}
