package app.ui;

import S0.Deadline;
import S0.Repository;
import S0.Series;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one favorite's detail off the main thread and posts the outcome to the main handler as a
 * RetryTask.
 */
public final class FetchTask implements Runnable {
    public final int generation;
    public final FavoriteMonitor owner;
    public final Deadline context;
    public final Series request;
    public final i1.k_2 addedCount;
    public final long startMs;
    public final i1.k_2 skippedCount;
    public final i1.k_2 failedCount;
    public final ArrayList results;

    public FetchTask(int i, FavoriteMonitor favoriteMonitor, Deadline deadline, Series series, i1.k_2 counter, long j, i1.k_2 counter2, i1.k_2 counter3, ArrayList arrayList) {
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
        i1.k_2 counter = this.addedCount;
        long j = this.startMs;
        i1.k_2 counter2 = this.skippedCount;
        i1.k_2 counter3 = this.failedCount;
        ArrayList arrayList = this.results;
        // A generation change means the batch was superseded; the task ends without posting
        // anything.
        if (i != favoriteMonitor.generation) {
            return;
        }
        try {
            // Installs this task's deadline for the current thread while the detail loads.
            ThreadLocal threadLocal2 = Deadline.currentDeadline;
            // Saves the thread's previous deadline and restores it on both paths, or removes it
            // when there was none. A pooled thread therefore keeps its own value for later tasks.
            Deadline deadline2 = (Deadline) threadLocal2.get();
            threadLocal2.set(deadline);
            try {
                // Runs inside the try, so an expired deadline becomes a failure result instead of
                // escaping the thread.
                deadline.checkActive();
                List defaults = Repository.defaults;
                result = favoriteMonitor.repository.loadDetail(series.id, false, null);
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
            // Any failure, including one from checkActive, is wrapped and posted the same way as a
            // success.
            result = new U0.c_2(th2);
        }
        favoriteMonitor.mainHandler.post(new RetryTask(i, favoriteMonitor, result, counter, series, j, counter2, counter3, arrayList, deadline));
    }
}
