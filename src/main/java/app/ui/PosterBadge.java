/*
 * Drawable that decorates a poster for selection and focus. A selected poster gets a faint rounded
 * fill and a thin border in the theme border colour; a focused one gets a short bar just above the
 * bottom edge. Both states are fixed at construction, sizes scale with screen density, and draw
 * uses the bounds cached by onBoundsChange.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

public final class PosterBadge extends Drawable {

    public final boolean selected;

    public final boolean focused;

    public final float density;

    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG. The one paint is reused for the fill, the stroke and the
     * bar, so draw sets the style back to FILL after the border.
     */
    public final Paint paint = new Paint(1);

    public final RectF bounds = new RectF();

    public PosterBadge(Context context, boolean z, boolean z2) {
        this.selected = z;
        this.focused = z2;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        if (this.selected) {
            Paint paint = this.paint;
            paint.setColor(DialogHelper.withAlpha(ThemePalette.getBorderColor(), 28));
            float f = this.density;
            // The corner radius is 7 dp; at density 2 that is 14 px, and the 1 dp stroke is 2 px.
            float f2 = 7 * f;
            canvas.drawRoundRect(this.bounds, f2, f2, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(f);
            paint.setColor(DialogHelper.withAlpha(ThemePalette.getBorderColor(), 150));
            RectF rectF = this.bounds;
            float f3 = f / 2;
            // inset by half the stroke so the border stays inside the bounds
            rectF.inset(f3, f3);
            canvas.drawRoundRect(this.bounds, f2, f2, paint);
            // Undoes the inset, so the shared rect matches the bounds again for the focus bar and
            // for the next draw.
            this.bounds.inset(-f3, -f3);
            paint.setStyle(Paint.Style.FILL);
        }
        if (this.focused) {
            Paint paint2 = this.paint;
            paint2.setColor(ThemePalette.getBorderColor());
            float f4 = this.bounds.left;
            float f5 = this.density;
            // The bar spans left+9 dp to right-9 dp and bottom-3 dp to bottom-1 dp; on a 200 px
            // wide poster at density 2 it runs from x 18 to 182 and is 4 px tall.
            canvas.drawRoundRect(f4 + (9 * f5), this.bounds.bottom - (3 * f5), this.bounds.right - (9 * f5), this.bounds.bottom - f5, f5, f5, paint2);
        }
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        // The fill is partly transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override // android.graphics.drawable.Drawable
    public final void onBoundsChange(Rect bounds) {
        Intrinsics.checkNotNullParameter(bounds, "bounds");
        this.bounds.set(bounds);
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int i) {
        this.paint.setAlpha(i);
        invalidateSelf();
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }
}
