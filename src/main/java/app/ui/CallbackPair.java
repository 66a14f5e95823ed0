/*
 * Immutable holder that pairs a no-argument callback with the AnimatedSwitch it belongs to.
 */
package app.ui;

import kotlin.jvm.functions.Function0;

public final class CallbackPair {
    public final Function0 callback;
    public final AnimatedSwitch source;

    public CallbackPair(Function0 callback, AnimatedSwitch source) {
        this.callback = callback;
        this.source = source;
    }
}
