/*
 * Holds the app's day/night colour state in static fields and turns it into colours, rounded and
 * ripple drawables, and a themed context. refreshFromPrefs reads the stored appearance choice into
 * mode, then updateNightMode resolves mode against the device configuration into nightMode. Only
 * when that flag flips does updateNightMode call syncColors, which recopies every getter into the
 * cached fields, and bump themeVersion. Each colour getter reads nightMode at call time, but the
 * cached fields change only through syncColors, so a direct write to nightMode leaves them stale
 * until syncColors runs.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.ContextThemeWrapper;

import java.util.Iterator;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class AppTheme {
    public static final AppTheme INSTANCE = new AppTheme();
    public static boolean nightMode;
    public static AppearanceMode mode = AppearanceMode.SYSTEM;
    /**
     * Counts day/night flips; updateNightMode raises it after syncColors, so a reader can compare
     * a saved value with it to tell whether the colours changed since then.
     */
    public static long themeVersion;

    // The colours under the names the Kotlin screens read as fields; syncColors() keeps them in
    // step with nightMode (they start as the day values, like nightMode itself).
    public static boolean night;
    public static boolean isDark;
    public static int BG = getBackgroundColor();
    public static int accent = getAccentColor();
    public static int chrome = getToolbarColor();
    public static int onAccent = getOnAccentColor();
    public static int onSurface = getOnSurfaceColor();
    public static int selectedChip = getSelectedChipColor();
    public static int onSelectedChip = getOnSelectedChipColor();
    public static int textSecondary = getSubtitleColor();

    /**
     * It does not touch themeVersion, so calling it on its own does not signal a change to readers
     * of that counter.
     */
    public static void syncColors() {
        night = nightMode;
        isDark = nightMode;
        ThemeState.darkTheme = nightMode;
        BG = getBackgroundColor();
        accent = getAccentColor();
        chrome = getToolbarColor();
        onAccent = getOnAccentColor();
        onSurface = getOnSurfaceColor();
        selectedChip = getSelectedChipColor();
        onSelectedChip = getOnSelectedChipColor();
        textSecondary = getSubtitleColor();
    }

    /** Text on the accent colour: white by day, near-black at night. */
    public static int getOnAccentColor() {
        if (nightMode) {
            return Color.rgb(18, 18, 18);
        }
        // -1 is 0xFFFFFFFF, opaque white.
        return -1;
    }

    /** Text of actions (check marks, dialog buttons): the accent colour. */
    public static int getActionTextColor() {
        return getAccentColor();
    }

    /** The selected bottom-navigation item: the accent colour. */
    public static int getBottomNavForeground() {
        return getAccentColor();
    }

    /**
     * Selected chips invert the page: the chip takes the text colour and its label takes the
     * background colour, so by day the chip is rgb(17,17,17) with a white label.
     */
    public static int getSelectedChipColor() {
        return getOnSurfaceColor();
    }

    public static int getOnSelectedChipColor() {
        return getBackgroundColor();
    }

    public static int textPrimary() {
        return getOnSurfaceColor();
    }

    public static int textSecondary() {
        return getSubtitleColor();
    }

    /** createRoundedDrawable without the instance argument; mask bit 4 takes the 10dp radius. */
    public static GradientDrawable createRoundedDrawable(Context context, int color, int radius, int mask) {
        return createRoundedDrawable(INSTANCE, context, color, radius, mask);
    }

    public static GradientDrawable createRoundedDrawable(Context context, int color, int radius) {
        return createRoundedDrawable(INSTANCE, context, color, radius, 0);
    }

    public static int getBackgroundColor() {
        if (nightMode) {
            return Color.rgb(18, 18, 18);
        }
        return -1;
    }

    public static int getSurfaceColor() {
        if (nightMode) {
            return Color.rgb(20, 20, 22);
        }
        return -1;
    }

    public static int getCardColor() {
        if (nightMode) {
            return Color.rgb(18, 30, 12);
        }
        return -1;
    }

    public static int getDividerColor() {
        if (nightMode) {
            return Color.rgb(61, 61, 65);
        }
        return Color.rgb(228, 228, 228);
    }

    public static int getTextColor() {
        if (nightMode) {
            return Color.rgb(231, 231, 235);
        }
        // -16777216 is 0xFF000000, opaque black.
        return -16777216;
    }

    public static int getOnSurfaceColor() {
        if (nightMode) {
            return Color.rgb(241, 241, 243);
        }
        return Color.rgb(17, 17, 17);
    }

    public static int getSubtitleColor() {
        if (nightMode) {
            return Color.rgb(207, 207, 212);
        }
        return Color.rgb(60, 60, 60);
    }

    public static int getIconColor() {
        if (nightMode) {
            return Color.rgb(165, 165, 173);
        }
        return Color.rgb(145, 145, 145);
    }

    public static int getAccentColor() {
        if (nightMode) {
            return Color.rgb(143, 191, 105);
        }
        return Color.rgb(78, 141, 43);
    }

    public static int getHighlightColor() {
        if (nightMode) {
            return Color.rgb(151, 201, 110);
        }
        return Color.rgb(74, 140, 42);
    }

    public static int getLinkColor() {
        if (nightMode) {
            return Color.rgb(224, 133, 110);
        }
        return Color.rgb(181, 86, 63);
    }

    public static int getToolbarColor() {
        if (nightMode) {
            return Color.rgb(43, 43, 46);
        }
        return Color.rgb(239, 239, 239);
    }

    public static int getDrawerColor() {
        if (nightMode) {
            return Color.rgb(27, 27, 29);
        }
        return Color.rgb(247, 247, 247);
    }

    public static RippleDrawable createRippleDrawable(Context context, int i, int i2) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The ripple colour is white at alpha 35 at night and black at alpha 28 by day.
        int argb = Color.argb(nightMode ? 35 : 28, nightMode ? 255 : 0, nightMode ? 255 : 0, nightMode ? 255 : 0);
        // Both layers use the radius i2, because mask 8 leaves bit 4 clear and so skips the 10dp
        // default. The white layer is the ripple mask, and its full alpha over the same rounded
        // shape keeps the ripple inside those corners.
        return new RippleDrawable(ColorStateList.valueOf(argb), createRoundedDrawable(INSTANCE, context, i, i2, 8), createRoundedDrawable(INSTANCE, context, Color.WHITE, i2, 8));
    }

    // Bit 4 of the mask selects the default corner radius of 10dp.
    public static GradientDrawable createRoundedDrawable(AppTheme appTheme, Context context, int i, int i2, int i3) {
        // The mask decides whether the argument is used: mask 4 with radius 20 gives 10, while
        // mask 0 or 8 keeps 20.
        int radius = (i3 & 4) != 0 ? 10 : i2;
        Intrinsics.checkNotNullParameter(context, "context");
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(i);
        // The radius is in dp and is scaled by display density, so 10dp on a density 2.0 screen
        // gives a 20px corner.
        gradientDrawable.setCornerRadius(radius * context.getResources().getDisplayMetrics().density);
        return gradientDrawable;
    }

    public static ContextThemeWrapper wrapWithTheme(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The theme is chosen from nightMode at call time, so a wrapper made before a flip keeps
        // the old Material theme.
        return new ContextThemeWrapper(context, nightMode ? android.R.style.Theme_Material : android.R.style.Theme_Material_Light);
    }

    public static boolean refreshFromPrefs(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // An unset or unknown stored value matches no entry name, so the loop ends with found set
        // to null.
        String string = UiSettings.getString("phoneAppearance", "");
        Iterator it = AppearanceMode.entries.iterator();
        Object found;
        while (true) {
            if (!it.hasNext()) {
                found = null;
                break;
            }
            found = it.next();
            if (Intrinsics.areEqual(((AppearanceMode) found).name(), string)) {
                break;
            }
        }
        AppearanceMode appearanceMode = (AppearanceMode) found;
        // Anything unmatched, including the empty default, falls back to DARK, not to the SYSTEM
        // value that mode starts with.
        if (appearanceMode == null) {
            appearanceMode = AppearanceMode.DARK;
        }
        mode = appearanceMode;
        Configuration configuration = context.getResources().getConfiguration();
        Intrinsics.checkNotNullExpressionValue(configuration, "getConfiguration(...)");
        return updateNightMode(configuration);
    }

    public static boolean updateNightMode(Configuration configuration) {
        boolean z;
        // Branches on the ordinal of mode: 1 forces day, 2 forces night, and any other ordinal
        // besides 0 throws NoWhenBranchMatchedException. For 0, 48 is the Configuration night-mode
        // mask and 32 its night-yes value, so an undefined night setting reads as day.
        int i = mode.ordinal();
        if (i == 0) {
            // follow the system night mode
            z = (configuration.uiMode & 48) == 32;
        } else if (i == 1) {
            z = false;
        } else {
            if (i != 2) {
                throw new NoWhenBranchMatchedException();
            }
            z = true;
        }
        // When the result matches the current flag there is no sync and no version bump, and the
        // method returns false.
        if (z == nightMode) {
            return false;
        }
        nightMode = z;
        syncColors();
        themeVersion++;
        return true;
    }
}
