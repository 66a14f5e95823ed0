package app.playback;

import app.scheduler.DispatchRunnable;
import app.ui.OfflineLibrary;
import java.util.concurrent.ThreadFactory;

/** Kind 1: the offline download pool's threads, numbered from the library's counter, at background priority. */
public final class DownloadThreadFactory implements ThreadFactory {
    public final int kind;
    public final Object owner;

    public DownloadThreadFactory(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        OfflineLibrary library = (OfflineLibrary) this.owner;
        // DispatchRunnable 5 sets the thread's background priority, then runs the task.
        Thread thread = new Thread(new DispatchRunnable(5, runnable), "offline-download-" + library.activeCount.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
