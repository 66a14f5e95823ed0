package app.playback;

import functions.Supplier;
import internal.ActionHolder;

/**
 * Exposes Math.random() as a Supplier. Each get returns a boxed Double in [0, 1).
 */
public final class MathRandomSupplier extends ActionHolder implements Supplier {
    public static final MathRandomSupplier RANDOM = new MathRandomSupplier(0, Math.class, "random", "random()D");

    @Override
    public final Object get() {
        return Math.random();
    }

    public MathRandomSupplier(int arity, Class<?> owner, String name, String descriptor) {
        super(arity, owner, name, descriptor);
    }
}
