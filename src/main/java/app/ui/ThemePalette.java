/*
 * A palette switched by its own mode field, not by AppTheme's night flag: each getter returns a
 * night or a day colour, and the drawable helpers turn a fill colour, stroke colour, radius and
 * flag mask into a rounded GradientDrawable with a 2dp stroke. The aliases and getters read mode
 * at call time. The cached colour fields follow mode only through applyMode, so writing mode
 * directly leaves them stale.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import kotlin.jvm.internal.Intrinsics;

public final class ThemePalette {
    /**
     * Starts at night, and field initializers run in text order, so colors, current and the cached
     * colours below are all computed from this night value.
     */
    public static ThemeColors mode = ThemeColors.NIGHT;

    public static ThemeMode getMode() {
        return mode;
    }

    public static int getSheetColor() {
        if (mode == ThemeMode.NIGHT) {
            return Color.rgb(32, 42, 54);
        }
        return Color.rgb(243, 236, 224);
    }

    public static int getPanelColor() {
        if (mode == ThemeMode.NIGHT) {
            return Color.rgb(23, 30, 40);
        }
        return Color.rgb(255, 255, 255);
    }

    public static int getBorderColor() {
        if (mode == ThemeMode.NIGHT) {
            return Color.rgb(255, 137, 100);
        }
        return Color.rgb(196, 83, 46);
    }

    public static int getOutlineColor() {
        if (mode == ThemeMode.NIGHT) {
            return Color.rgb(43, 55, 70);
        }
        return Color.rgb(206, 195, 176);
    }

    public static int getShadowColor() {
        if (mode == ThemeMode.NIGHT) {
            return Color.rgb(11, 15, 21);
        }
        return Color.rgb(226, 217, 200);
    }

    public static int getPrimaryTextColor() {
        if (mode == ThemeMode.NIGHT) {
            return Color.rgb(243, 244, 246);
        }
        return Color.rgb(58, 52, 44);
    }

    public static int getMutedTextColor() {
        if (mode == ThemeMode.NIGHT) {
            return Color.rgb(147, 160, 178);
        }
        return Color.rgb(139, 125, 107);
    }

    public static int getSelectionColor() {
        if (mode == ThemeMode.NIGHT) {
            return Color.rgb(61, 39, 34);
        }
        return Color.rgb(224, 206, 188);
    }

    public static GradientDrawable createBackground(Context context, boolean z) {
        // The sheet style strokes with the border colour, while the panel style passes stroke 0,
        // which is transparent, so its 2dp stroke is drawn but invisible. Mask 8 forces the 10dp
        // radius, so the radius argument of 0 is ignored.
        return createDrawable(context, z ? getSheetColor() : getPanelColor(), z ? getBorderColor() : 0, 0, 8);
    }

    // Bit 4 of the mask drops the stroke color, bit 8 selects the default 10dp radius.
    public static GradientDrawable createDrawable(Context context, int i, int i2, int i3, int i4) {
        // Mask 12 sets both bits, giving no stroke colour and a 10dp radius; mask 0 keeps both
        // arguments.
        return createStrokedDrawable(context, i, (i4 & 4) != 0 ? 0 : i2, (i4 & 8) != 0 ? 10 : i3);
    }

    public static GradientDrawable createStrokedDrawable(Context context, int i, int i2, int i3) {
        Intrinsics.checkNotNullParameter(context, "context");
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(i);
        gradientDrawable.setCornerRadius(i3 * context.getResources().getDisplayMetrics().density);
        // The stroke is always 2dp wide, truncated to whole pixels, so density 2.625 gives 5px.
        gradientDrawable.setStroke((int) (2 * context.getResources().getDisplayMetrics().density), i2);
        return gradientDrawable;
    }

    // The palette under the names other screens read: colors/current/state follow mode, and the
    // colour fields follow the getters. applyMode(...) sets them all (MainActivity at start).
    public static ThemeColors colors = mode;
    public static ThemeColors current = mode;
    public static ThemeState state = new ThemeState();
    public static int primaryTextColor = getPrimaryTextColor();
    public static int mutedTextColor = getMutedTextColor();
    public static int borderColor = getBorderColor();
    public static int shadowColor = getShadowColor();

    /**
     * Setting mode through this method keeps the cached colour fields in step; state is left
     * untouched.
     */
    public static void applyMode(ThemeColors newMode) {
        mode = newMode;
        colors = newMode;
        current = newMode;
        primaryTextColor = getPrimaryTextColor();
        mutedTextColor = getMutedTextColor();
        borderColor = getBorderColor();
        shadowColor = getShadowColor();
    }

    public static int primaryTextColor() {
        return getPrimaryTextColor();
    }

    public static int textPrimary() {
        return getPrimaryTextColor();
    }

    public static int bodyTextColor() {
        return getPrimaryTextColor();
    }

    public static int getSecondaryTextColor() {
        return getMutedTextColor();
    }

    public static int secondaryTextColor() {
        return getMutedTextColor();
    }

    public static int textSecondary() {
        return getMutedTextColor();
    }

    /**
     * Surface here means the panel colour, while card, button and focused colours all map to the
     * sheet colour.
     */
    public static int surfaceColor() {
        return getPanelColor();
    }

    public static int getCardColor() {
        return getSheetColor();
    }

    public static int buttonColor() {
        return getSheetColor();
    }

    public static int strokeColor() {
        return getOutlineColor();
    }

    public static int selectedColor() {
        return getSelectionColor();
    }

    public static int focusedColor() {
        return getSheetColor();
    }

    public static int focusedStrokeColor() {
        return getBorderColor();
    }

    /**
     * Highlight and focused stroke both use the border colour.
     */
    public static int highlightColor() {
        return getBorderColor();
    }

    /**
     * Same as createDrawable, including the meaning of the mask bits.
     */
    public static GradientDrawable createRoundedBackground(Context context, int color, int strokeColor, int radius, int mask) {
        return createDrawable(context, color, strokeColor, radius, mask);
    }

    public static GradientDrawable roundedBackground(Context context, int color, int strokeColor, int radius, int mask) {
        return createDrawable(context, color, strokeColor, radius, mask);
    }

    /**
     * Takes no mask, so the radius and stroke colour are used exactly as given.
     */
    public static GradientDrawable createCardDrawable(Context context, int color, int strokeColor, int radius) {
        return createStrokedDrawable(context, color, strokeColor, radius);
    }
}
