/*
 * Wraps System.currentTimeMillis as a no-argument Kotlin function reference. invoke returns the
 * time as a boxed Long, which CommentSync reads through Number.longValue, and CURRENT_TIME is the
 * shared instance.
 */
package app.playback;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class CurrentTimeSupplier2 extends FunctionReferenceImpl implements Function0 {
    public static final CurrentTimeSupplier2 CURRENT_TIME = new CurrentTimeSupplier2(
            0,
            System.class,
            "currentTimeMillis",
            "currentTimeMillis()J"
    );

    @Override
    public final Object invoke() {
        return System.currentTimeMillis();
    }

    public CurrentTimeSupplier2(int arity, Class<?> owner, String name, String descriptor) {
        super(arity, owner, name, descriptor, 0);
    }
}
