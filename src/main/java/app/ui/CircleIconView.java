/*
 * Draws a person-shaped placeholder sized from the view's smaller side, reusing one Paint and one
 * RectF across draws.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

// 头像占位图标：底色圆，上方头部小圆，下方肩部圆角矩形
public final class CircleIconView extends View {
    public final RectF bounds;
    public final Paint paint;

    public CircleIconView(Context context) {
        super(context);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint = paint;
        this.bounds = new RectF();
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // In a 100x60 view the side is 60, giving a background radius of 30 at (50, 30).
        float stroke = Math.min(getWidth(), getHeight());
        float gap = (getWidth() / 2.0f);
        float arrow = (getHeight() / 2.0f);
        this.paint.setColor(AppTheme.getToolbarColor());
        canvas.drawCircle(gap, arrow, stroke / 2.0f, this.paint);
        this.paint.setColor(AppTheme.getHighlightColor());
        // The head radius is 0.135 of the side, centred 0.13 above the middle: 8.1 at y 22.2 in
        // that example.
        canvas.drawCircle(gap, arrow - (0.13f * stroke), stroke * 0.135f, this.paint);
        float baseY = 0.245f * stroke;
        // The shoulders keep the highlight colour still set on the paint and span 0.245 of the
        // side either way from centre.
        this.bounds.set(gap - baseY, arrow + (0.06f * stroke), gap + baseY, (0.32f * stroke) + arrow);
        float cornerRadius = stroke * 0.16f;
        canvas.drawRoundRect(this.bounds, cornerRadius, cornerRadius, this.paint);
    }
}
