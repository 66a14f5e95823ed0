package app.ui;

import kotlin.jvm.functions.Function0;

/**
 * Holds a callback together with the SettingsSwitch it belongs to. Neither field is checked for
 * null.
 */
public final class CallbackPair {
    public final Function0 callback;
    public final SettingsSwitch source;

    public CallbackPair(Function0 callback, SettingsSwitch source) {
        this.callback = callback;
        this.source = source;
    }
}
