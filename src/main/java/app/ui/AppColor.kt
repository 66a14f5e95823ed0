/*
 * Forwards every colour and drawable request straight to AppTheme, adding no logic of its own.
 */
package app.ui

import android.content.Context
import android.graphics.drawable.Drawable

/** The phone theme's colours and drawables under the names the Kotlin sheets use (the AppTheme getters). */
internal object AppColor {
    /**
     * Each property has a getter and no backing field, so every read asks AppTheme again and
     * reflects its current answer.
     */
    val icon: Int get() = AppTheme.getIconColor()
    val subtitle: Int get() = AppTheme.getSubtitleColor()
    val accent: Int get() = AppTheme.getAccentColor()
    val toolbar: Int get() = AppTheme.getToolbarColor()
    val text: Int get() = AppTheme.getTextColor()
    val card: Int get() = AppTheme.getCardColor()
    val surface: Int get() = AppTheme.getSurfaceColor()
    val highlight: Int get() = AppTheme.getHighlightColor()

    /**
     * Both factories pass context, color and radius through unchanged.
     */
    fun createRippleDrawable(context: Context, color: Int, radius: Int): Drawable =
        AppTheme.createRippleDrawable(context, color, radius)

    fun createRoundedDrawable(context: Context, color: Int, radius: Int): Drawable =
        AppTheme.createRoundedDrawable(context, color, radius)
}
