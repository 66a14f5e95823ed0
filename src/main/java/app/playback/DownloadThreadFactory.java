package app.playback;

import android.os.Process;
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
        Thread thread = new Thread(() -> {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            runnable.run();
        }, "offline-download-" + library.activeCount.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
