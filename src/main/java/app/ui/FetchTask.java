/*
 * Loads the detail of one series off the main thread and hands the outcome back to the main thread
 * as a RetryTask. The RetryTask carries the same generation, counters, results list and deadline.
 * While loading, this task's deadline is installed in the Deadline thread-local, and the previous
 * value is put back afterwards. Any load error is turned into a Result.Failure so that a result is
 * still posted.
 */
package app.ui;

import app.playback.Deadline;
import app.playback.Series;

import java.util.ArrayList;
import kotlin.Result;
import kotlin.jvm.internal.Ref;

public final class FetchTask implements Runnable {
    public final int generation;
    public final FavoriteMonitor owner;
    public final Deadline context;
    public final Series request;
    public final Ref.IntRef addedCount;
    public final long startMs;
    public final Ref.IntRef skippedCount;
    public final Ref.IntRef failedCount;
    public final ArrayList results;

    public FetchTask(int i, FavoriteMonitor favoriteMonitor, Deadline deadline, Series series, Ref.IntRef counter, long j, Ref.IntRef counter2, Ref.IntRef counter3, ArrayList arrayList) {
        this.generation = i;
        this.owner = favoriteMonitor;
        this.context = deadline;
        this.request = series;
        this.addedCount = counter;
        this.startMs = j;
        this.skippedCount = counter2;
        this.failedCount = counter3;
        this.results = arrayList;
    }

    @Override
    public final void run() {
        Object result;
        ThreadLocal threadLocal;
        int i = this.generation;
        FavoriteMonitor favoriteMonitor = this.owner;
        Deadline deadline = this.context;
        Series series = this.request;
        Ref.IntRef counter = this.addedCount;
        long j = this.startMs;
        Ref.IntRef counter2 = this.skippedCount;
        Ref.IntRef counter3 = this.failedCount;
        ArrayList arrayList = this.results;
        // If the monitor's generation has moved on since the task was built (for example built
        // with 3 while the monitor is now at 4), the task returns without loading or posting, so a
        // stale refresh never touches the shared counters.
        if (i != favoriteMonitor.generation) {
            return;
        }
        try {
            // Installs this task's deadline for the current thread while the detail loads.
            ThreadLocal threadLocal2 = Deadline.currentDeadline;
            // The previous deadline is kept so it can be restored afterwards; a pooled thread must
            // not keep this task's deadline once the task ends.
            Deadline deadline2 = (Deadline) threadLocal2.get();
            threadLocal2.set(deadline);
            try {
                // An expired deadline throws here before any load starts, and the outer catch
                // turns that into a Result.Failure just like a load error.
                deadline.checkActive();
                result = favoriteMonitor.repository.loadDetail(series.id, true, null);
                // A thread that had no deadline gets its thread-local entry removed rather than
                // set to null. The catch branch below repeats the same restore before rethrowing.
                if (deadline2 == null) {
                    threadLocal = Deadline.currentDeadline;
                    threadLocal.remove();
                } else {
                    Deadline.currentDeadline.set(deadline2);
                }
            } catch (Throwable th) {
                if (deadline2 == null) {
                    threadLocal = Deadline.currentDeadline;
                    threadLocal.remove();
                } else {
                    Deadline.currentDeadline.set(deadline2);
                }
                throw th;
            }
        } catch (Throwable th2) {
            // Catching Throwable here means a failed or cancelled load still reaches the post
            // below, so the main thread always learns how this series ended once the generation
            // check has passed.
            result = new Result.Failure(th2);
        }
        favoriteMonitor.mainHandler.post(new RetryTask(i, favoriteMonitor, result, counter, series, j, counter2, counter3, arrayList, deadline));
    }
}
