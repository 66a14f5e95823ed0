package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** A no-argument callback (`() -> Unit`); listeners call it as notifyChanged(). */
public interface CancelToken extends Function0<Unit> {
    default void notifyChanged() {
        invoke();
    }
}
