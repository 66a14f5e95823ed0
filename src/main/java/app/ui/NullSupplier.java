package app.ui;

/**
 * Holds no state, so the shared INSTANCE can be reused instead of creating new ones.
 */
public final class NullSupplier implements h1.a_2 {
    public static final NullSupplier INSTANCE = new NullSupplier();

    @Override
    public final Object b() {
        return null;
    }
}
