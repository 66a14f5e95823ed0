package app.ui;

import app.functions.Supplier;

/**
 * Holds a callback together with the SettingsSwitch it belongs to. Neither field is checked for
 * null.
 */
public final class CallbackPair {
    public final Supplier callback;
    public final SettingsSwitch source;

    public CallbackPair(Supplier callback, SettingsSwitch source) {
        this.callback = callback;
        this.source = source;
    }
}
