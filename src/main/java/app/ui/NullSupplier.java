/*
 * Function0 whose `invoke` always returns null, shared through the single INSTANCE.
 */
package app.ui;
import kotlin.jvm.functions.Function0;

public final class NullSupplier implements Function0 {
    public static final NullSupplier INSTANCE = new NullSupplier();

    @Override
    public final Object invoke() {
        return null;
    }
}
