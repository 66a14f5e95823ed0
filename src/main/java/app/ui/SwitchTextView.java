/*
 * Single-line settings row that draws its own text. The text is split at a middle-dot separator
 * into a label drawn on the left and a value drawn on the right. An on or off value is drawn as a
 * switch instead of text, and the label is ellipsized to whatever width the value leaves.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.List;

public final class SwitchTextView extends TextView {

    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG. The paint and the rect are reused on every draw rather than
     * allocated there.
     */
    public final TextPaint paint = new TextPaint(1);

    public final RectF rect = new RectF();

    public SwitchTextView(MainActivity ctx) {
        super(ctx);
        setSingleLine(true);
    }

    /**
     * super.onDraw is not called, so the text appears only as this method draws it.
     */
    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        boolean isSwitch;
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // The limit of 2 keeps any later separators inside the value. Text without the separator
        // has no value, and the arrow is shown instead.
        List parts = StringsKt.split(getText().toString(), new String[]{"  \u00b7  "}, false, 2);
        String value = (String) CollectionsKt.getOrNull(parts, 1);
        if (value == null) {
            value = "›";
        }
        float density = getResources().getDisplayMetrics().density;
        float width = (getWidth() - getPaddingLeft()) - getPaddingRight();
        float available = width < 0.0f ? 0.0f : width;
        if (value.equals("开启") || value.equals("关闭")) {
            isSwitch = true;
        } else {
            isSwitch = false;
        }
        Typeface typeface = getTypeface();
        TextPaint textPaint = this.paint;
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(getTextSize());
        String valueText;
        if (isSwitch) {
            valueText = "";
        } else {
            // The value gets at most 46 percent of the available width before it is ellipsized.
            valueText = TextUtils.ellipsize(value, textPaint, available * 0.46f, TextUtils.TruncateAt.END).toString();
        }
        float valueWidth = isSwitch ? 42 * density : textPaint.measureText(valueText);
        CharSequence charSequence = (CharSequence) parts.get(0);
        // Example at density 2 with 300 px available: a switch takes 84 px, leaving 300 - 84 - 36
        // = 180 px for the label. A negative result is clamped to 0.
        float labelWidth = (available - valueWidth) - (18 * density);
        if (labelWidth < 0.0f) {
            labelWidth = 0.0f;
        }
        String label = TextUtils.ellipsize(charSequence, textPaint, labelWidth, TextUtils.TruncateAt.END).toString();
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Centers the text vertically. Ascent is negative, so subtracting half of ascent plus
        // descent puts the baseline below the middle.
        float height = (getHeight() / 2.0f) - ((fontMetrics.ascent + fontMetrics.descent) / 2.0f);
        textPaint.setColor(ThemePalette.getPrimaryTextColor());
        float baseline = height;
        canvas.drawText(label, getPaddingLeft(), height, textPaint);
        if (isSwitch) {
            float right = getWidth() - getPaddingRight();
            float radius = 11 * density;
            float trackTop = (getHeight() / 2.0f) - radius;
            float trackBottom = (getHeight() / 2.0f) + radius;
            RectF rectF = this.rect;
            rectF.set(right - valueWidth, trackTop, right, trackBottom);
            textPaint.setColor(value.equals("开启") ? ThemePalette.getBorderColor() : ThemePalette.getOutlineColor());
            canvas.drawRoundRect(rectF, radius, radius, textPaint);
            textPaint.setColor(ThemePalette.getPrimaryTextColor());
            // The thumb sits at the right end when the switch is on and at the left end when it is
            // off.
            canvas.drawCircle(value.equals("开启") ? rectF.right - radius : rectF.left + radius, rectF.centerY(), 8 * density, textPaint);
            return;
        }
        textPaint.setColor(hasFocus() ? ThemePalette.getBorderColor() : ThemePalette.getMutedTextColor());
        canvas.drawText(valueText, (getWidth() - getPaddingRight()) - valueWidth, baseline, textPaint);
    }
}
