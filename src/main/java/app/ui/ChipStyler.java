package app.ui;

import android.content.Context;
import android.widget.TextView;

/** Colours a TV chip (a selectable option label) for its selected and focused state. */
public final class ChipStyler {
    public final Context context;
    /** Corner radius in px. */
    public final int radius;

    public ChipStyler(Context context, int radius) {
        this.context = context;
        this.radius = radius;
    }

    /** Focused chips get the sheet fill and the strong border; selected chips keep the strong border. */
    public static void style(TextView chip, ChipStyler styler, boolean selected, boolean focused) {
        int fill = focused ? ThemePalette.getSheetColor() : selected ? ThemePalette.getSelectionColor() : ThemePalette.getPanelColor();
        int stroke = focused || selected ? ThemePalette.getBorderColor() : ThemePalette.getOutlineColor();
        chip.setBackground(ThemePalette.createStrokedDrawable(styler.context, fill, stroke, styler.radius));
        chip.setTextColor(focused || selected ? ThemePalette.getPrimaryTextColor() : ThemePalette.getMutedTextColor());
    }
}
