/*
 * Wraps Math.random as a no-argument Kotlin function reference; invoke returns a boxed double from
 * 0 inclusive to 1 exclusive, and RANDOM is the shared instance.
 */
package app.playback;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class MathRandomSupplier extends FunctionReferenceImpl implements Function0 {
    public static final MathRandomSupplier RANDOM = new MathRandomSupplier(0, Math.class, "random", "random()D");

    @Override
    public final Object invoke() {
        return Math.random();
    }

    public MathRandomSupplier(int arity, Class<?> owner, String name, String descriptor) {
        super(arity, owner, name, descriptor, 0);
    }
}
