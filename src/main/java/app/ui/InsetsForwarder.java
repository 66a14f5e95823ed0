package app.ui;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import kotlin.jvm.functions.Function3;

/**
 * Hands the system-bar top and bottom insets and the keyboard's bottom inset to a handler (a
 * bottom sheet's padding), and leaves the insets to the children.
 */
public final class InsetsForwarder implements OnApplyWindowInsetsListener {
    public final Function3 handler;

    public InsetsForwarder(Function3 handler) {
        this.handler = handler;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        androidx.core.graphics.Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        androidx.core.graphics.Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
        handler.invoke(bars.top, bars.bottom, ime.bottom);
        return insets;
    }
}
