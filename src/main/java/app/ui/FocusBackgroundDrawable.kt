package app.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable

/**
 * Background of a focusable text button on the TV screens: a rounded panel that lights up with the
 * border colour when focused, keeps a thin border when selected, and is filled more strongly when
 * strong is set.
 */
open class FocusBackgroundDrawable(context: Context, focused: Boolean, selected: Boolean, strong: Boolean) : GradientDrawable() {
    init {
        val density = context.resources.displayMetrics.density
        cornerRadius = 10 * density
        val night = ThemePalette.mode == ThemeColors.NIGHT
        val fill = when {
            focused -> if (night) Color.argb(235, 58, 44, 36) else Color.rgb(246, 222, 194)
            strong || selected -> if (night) Color.argb(215, 28, 38, 55) else Color.argb(235, 255, 253, 248)
            else -> if (night) Color.argb(120, 18, 27, 41) else Color.argb(150, 242, 234, 220)
        }
        setColor(fill)
        val width = if (focused) (2 * density).toInt().coerceAtLeast(2) else density.toInt().coerceAtLeast(1)
        setStroke(width, if (focused || selected) ThemePalette.getBorderColor() else Color.TRANSPARENT)
    }
}

/** The same background under the name FocusBackgroundListener and HomeFeedView use. */
class FocusBackground(context: Context, focused: Boolean, selected: Boolean, strong: Boolean) :
    FocusBackgroundDrawable(context, focused, selected, strong)
