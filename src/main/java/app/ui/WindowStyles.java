/*
 * Static helper that makes a window's navigation-bar divider transparent.
 */
package app.ui;

import android.view.Window;

public abstract class WindowStyles {
    public static void hideNavigationBarDivider(Window window) {
        window.setNavigationBarDividerColor(0);
    }
}
