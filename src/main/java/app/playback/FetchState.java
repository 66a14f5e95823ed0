/*
 * Fetch state shared between threads. task must be assigned before getTask runs, or getTask throws
 * UninitializedPropertyAccessException. cancelled is volatile, so a cancellation set on one thread
 * is seen on others.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;
import java.util.concurrent.FutureTask;

public final class FetchState {

    public FutureTask task;
    public PreparedEpisode result;
    public volatile boolean cancelled;
    public final Deadline lock = new Deadline();

    public final FutureTask getTask() {
        FutureTask futureTask = this.task;
        if (futureTask != null) {
            return futureTask;
        }
        Intrinsics.throwUninitializedPropertyAccessException("task");
        throw null;
    }
}
