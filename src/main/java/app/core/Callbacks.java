package app.core;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import kotlin.jvm.functions.Function3;

/**
 * Window-insets listener, kind 6: hands the system-bar top, the system-bar bottom and the
 * keyboard bottom (pixels) to the receiver (RefreshQrAction variant 5 pads the phone's content
 * column and its navigation bar) and passes the insets on unchanged.
 */
public final class Callbacks implements OnApplyWindowInsetsListener {
    public final int kind;
    public final Function3 receiver;

    public Callbacks(int kind, Function3 receiver) {
        this.kind = kind;
        this.receiver = receiver;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
        this.receiver.invoke(bars.top, bars.bottom, ime.bottom);
        return insets;
    }
}
