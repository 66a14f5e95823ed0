/*
 * Pairs a long time value and a tag with a lazily computed value whose initializer is a
 * DispatchTask of kind 1 bound to this instance.
 */
package app.ui;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class TimedValue {
    public final long timeMillis;
    public final String tag;
    public final Lazy lazyValue;

    public TimedValue(long time, String tag) {
        this.timeMillis = time;
        this.tag = tag;
        DispatchTask task = new DispatchTask(1, this);
        this.lazyValue = LazyKt.lazy(task);
    }
}
