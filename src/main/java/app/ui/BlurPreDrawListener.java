/*
 * Captures the part of the host layout behind a BlurView into a small offscreen bitmap before each
 * frame, blurs it, and eases the displayed result toward the new blur over several frames. Every
 * buffer, flag and timestamp lives on the BlurView, and this listener keeps only a reference to
 * it. onPreDraw rebuilds buffers when the scaled size changes. It skips the blur when the capture
 * is unchanged, and it keeps requesting frames until the displayed pixels reach the target.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Arrays;

import kotlin.collections.ArraysKt;
import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.Intrinsics;

public final class BlurPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final BlurView blurView;

    public BlurPreDrawListener(BlurView blurView) {
        this.blurView = blurView;
    }

    @Override
    public final boolean onPreDraw() {
        BlurView blurView = this.blurView;
        // A hidden or unsized view does no work, and returning true still lets the frame draw.
        if (!blurView.isShown() || blurView.getWidth() <= 0 || blurView.getHeight() <= 0) {
            return true;
        }
        int[] ownLocation = blurView.viewLocation;
        int[] targetLocation = blurView.hostLocation;
        View view = blurView.hostLayout;
        // The capture covers the view plus blurMargin on every side, divided by cornerRadius and
        // rounded up. For example, width 305, margin 10 and cornerRadius 8 give ceil(325 / 8) = 41
        // columns.
        int width = (int) (float) Math.ceil((blurView.getWidth() + (blurView.blurMargin * 2.0f)) / blurView.cornerRadius);
        int height = (int) (float) Math.ceil((blurView.getHeight() + (blurView.blurMargin * 2.0f)) / blurView.cornerRadius);
        // The capture bitmap, its canvas and the three working arrays share one size, so they are
        // rebuilt together whenever the scaled size changes.
        if (blurView.source == null || blurView.source.getWidth() != width || blurView.source.getHeight() != height) {
            blurView.source = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Bitmap bitmap = blurView.source;
            Intrinsics.checkNotNull(bitmap);
            blurView.captureCanvas = new Canvas(bitmap);
            int size = width * height;
            blurView.collection3 = new int[size];
            blurView.capturedPixels = new int[size];
            blurView.collection2 = new int[size];
        }
        // A new output bitmap has nothing shown yet, so present and ready are cleared. The next
        // result is then copied in directly instead of blended.
        if (blurView.blurredBitmap == null || blurView.blurredBitmap.getWidth() != width || blurView.blurredBitmap.getHeight() != height) {
            blurView.blurredBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            blurView.blurredPixels = new int[width * height];
            blurView.present = false;
            blurView.ready = false;
        }
        view.getLocationInWindow(targetLocation);
        blurView.getLocationInWindow(ownLocation);
        Canvas canvas = blurView.captureCanvas;
        Intrinsics.checkNotNull(canvas);
        // Filling with the theme background first gives a defined colour to areas the host does
        // not paint.
        canvas.drawColor(AppTheme.getBackgroundColor());
        int save = canvas.save();
        float scale = 1.0f / blurView.cornerRadius;
        canvas.scale(scale, scale);
        // The translation is applied after the scale, so it is in full-size pixels. It places the
        // host's origin relative to this view, shifted by blurMargin so the margin band is
        // captured too.
        canvas.translate((targetLocation[0] - ownLocation[0]) + blurView.blurMargin, (targetLocation[1] - ownLocation[1]) + blurView.blurMargin);
        view.draw(canvas);
        canvas.restoreToCount(save);
        Bitmap captured = blurView.source;
        Intrinsics.checkNotNull(captured);
        // collection2 now holds the fresh capture, and it doubles as scratch space for the
        // horizontal pass below.
        captured.getPixels(blurView.collection2, 0, width, 0, 0, width, height);
        // capturedPixels holds the previous capture. The blur is recomputed only when the capture
        // changed.
        boolean equals = Arrays.equals(blurView.collection2, blurView.capturedPixels);
        if (!equals) {
            // The capture is saved before the blur overwrites collection2. collection3 is seeded
            // with it as the blur's input and final output.
            ArraysKt.copyInto(blurView.collection2, blurView.capturedPixels, 0, 0, blurView.collection2.length);
            ArraysKt.copyInto(blurView.collection2, blurView.collection3, 0, 0, blurView.collection2.length);
            // 三轮水平、垂直的 5 像素盒式模糊，近似高斯模糊
            for (int pass = 0; pass < 3; pass++) {
                // Horizontal pass: reads collection3 and writes collection2, with one running
                // window per row.
                for (int row = 0; row < height; row++) {
                    int rowStart = row * width;
                    int red = 0;
                    int green = 0;
                    int blue = 0;
                    int count = 0;
                    for (int offset = -2; offset < 3; offset++) {
                        // The window is primed with offsets -2..2. Out-of-range indices are
                        // clamped to the edge, so edge pixels repeat and count always ends at 5.
                        int pixel = blurView.collection3[RangesKt.coerceIn(offset, 0, width - 1) + rowStart];
                        red += Color.red(pixel);
                        green += Color.green(pixel);
                        blue += Color.blue(pixel);
                        count++;
                    }
                    for (int col = 0; col < width; col++) {
                        // Each output is the average of columns col-2..col+2, after which the
                        // window slides by dropping col-2 and adding col+3. Color.rgb makes every
                        // result opaque, discarding the captured alpha.
                        blurView.collection2[rowStart + col] = Color.rgb(red / count, green / count, blue / count);
                        int leaving = blurView.collection3[RangesKt.coerceIn(col - 2, 0, width - 1) + rowStart];
                        int entering = blurView.collection3[RangesKt.coerceIn(col + 3, 0, width - 1) + rowStart];
                        red += Color.red(entering) - Color.red(leaving);
                        green += Color.green(entering) - Color.green(leaving);
                        blue += Color.blue(entering) - Color.blue(leaving);
                    }
                }
                // Vertical pass: the same running window runs down each column, reading
                // collection2 and writing collection3. collection3 holds the finished blur after
                // the third pass.
                for (int col = 0; col < width; col++) {
                    int red = 0;
                    int green = 0;
                    int blue = 0;
                    int count = 0;
                    for (int offset = -2; offset < 3; offset++) {
                        int pixel = blurView.collection2[(RangesKt.coerceIn(offset, 0, height - 1) * width) + col];
                        red += Color.red(pixel);
                        green += Color.green(pixel);
                        blue += Color.blue(pixel);
                        count++;
                    }
                    for (int row = 0; row < height; row++) {
                        blurView.collection3[row * width + col] = Color.rgb(red / count, green / count, blue / count);
                        int leaving = blurView.collection2[(RangesKt.coerceIn(row - 2, 0, height - 1) * width) + col];
                        int entering = blurView.collection2[(RangesKt.coerceIn(row + 3, 0, height - 1) * width) + col];
                        red += Color.red(entering) - Color.red(leaving);
                        green += Color.green(entering) - Color.green(leaving);
                        blue += Color.blue(entering) - Color.blue(leaving);
                    }
                }
            }
        }
        // Work is needed when the blur changed, when an earlier blend has not converged (ready),
        // or when nothing has been shown yet. Otherwise the displayed bitmap is left as it is.
        if (!equals || blurView.ready || !blurView.present) {
            long uptimeMillis = SystemClock.uptimeMillis();
            if (!blurView.present) {
                ArraysKt.copyInto(blurView.collection3, blurView.blurredPixels, 0, 0, blurView.collection3.length);
                blurView.present = true;
            } else {
                // 按距上一帧的时间，把显示结果向新的模糊结果渐变
                double blend = (1.0d - Math.exp(-RangesKt.coerceIn(uptimeMillis - blurView.lastBlurTime, 1L, 32L) / 56.0d)) * 256;
                if (Double.isNaN(blend)) {
                    throw new IllegalArgumentException("Cannot round NaN value.");
                }
                // The value is rounded with explicit saturation, then clamped to 1..256 before
                // being passed to BlurView.interpolate for each channel.
                int weight = RangesKt.coerceIn(blend > 2.147483647E09 ? Integer.MAX_VALUE
                        : blend < -2.147483648E09 ? Integer.MIN_VALUE : (int) Math.round(blend), 1, 256);
                // ready is recomputed below and ends true only if some blended pixel still differs
                // from the blur result.
                blurView.ready = false;
                int length = blurView.collection3.length;
                for (int index = 0; index < length; index++) {
                    int shown = blurView.blurredPixels[index];
                    int blurred = blurView.collection3[index];
                    if (shown != blurred) {
                        blurView.blurredPixels[index] = Color.rgb(BlurView.interpolate(Color.red(shown), Color.red(blurred), weight), BlurView.interpolate(Color.green(shown), Color.green(blurred), weight), BlurView.interpolate(Color.blue(shown), Color.blue(blurred), weight));
                        if (blurView.blurredPixels[index] != blurView.collection3[index]) {
                            blurView.ready = true;
                        }
                    }
                }
            }
            blurView.lastBlurTime = uptimeMillis;
            Bitmap bitmap = blurView.blurredBitmap;
            Intrinsics.checkNotNull(bitmap);
            bitmap.setPixels(blurView.blurredPixels, 0, width, 0, 0, width, height);
            blurView.invalidate();
            // While the blend has not converged, another frame is requested so this listener runs
            // again even if nothing else redraws.
            if (blurView.ready) {
                blurView.postInvalidateOnAnimation();
            }
        }
        // Always true: this listener never cancels the pending draw.
        return true;
    }
}
