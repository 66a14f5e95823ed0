package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * What is done with a result that is not applied (DispatchTask2 4: the activity is gone, a newer
 * request replaced it, or its deadline was cancelled). Kind 1 releases the result when it holds
 * something open (a Closeable); other results need nothing.
 */
public final class DeferredAction implements Function0 {
    public final int kind;
    public final Object value;

    public DeferredAction(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public Object invoke() {
        if (kind == 1 && value instanceof AutoCloseable) {
            try {
                ((AutoCloseable) value).close();
            } catch (Exception ignored) {
                // Releasing a result nobody reads: a failure to close changes nothing for the screen.
            }
        }
        return Unit.INSTANCE;
    }
}
