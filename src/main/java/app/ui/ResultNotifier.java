/*
 * Runnable that passes a result code, the holder's long and a fixed timestamp to a three-argument
 * callback; holder.element is read when run executes, so writes made after construction are seen.
 */
package app.ui;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.functions.Function3;
public final class ResultNotifier implements Runnable {
    public final Ref.LongRef holder;
    public final Function3 callback;
    public final int resultCode;
    public final long timestamp;

    public ResultNotifier(Function3 callback, int resultCode, Ref.LongRef holder, long timestamp) {
        this.callback = callback;
        this.resultCode = resultCode;
        this.holder = holder;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        this.callback.invoke(Integer.valueOf(this.resultCode), Long.valueOf(this.holder.element), Long.valueOf(this.timestamp));
    }
}
