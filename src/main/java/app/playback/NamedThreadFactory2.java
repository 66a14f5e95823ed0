/*
 * Creates each executor thread with a name picked by the kind given at construction, and marks it
 * as a daemon so these threads alone never keep the JVM running.
 */
package app.playback;

import java.util.concurrent.ThreadFactory;

/** Daemon threads named after the executor's job (kind 2 account, 4/5 offline, 6 algorithm tests, 7 UI settings, 8 episode cache). */
public final class NamedThreadFactory2 implements ThreadFactory {
    public final int kind;

    public NamedThreadFactory2(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        String name;
        switch (this.kind) {
            case 2:
                name = "nativeapp-account";
                break;
            case 4:
                name = "nativeapp-offline-download";
                break;
            case 5:
                name = "nativeapp-offline-storage";
                break;
            case 6:
                name = "nativeapp-algorithm-test";
                break;
            case 7:
                name = "nativeapp-ui-settings";
                break;
            case 8:
                name = "nativeapp-episode-cache";
                break;
            // Any kind without its own case, such as 1 or 3, falls back to the generic worker
            // name.
            default:
                name = "nativeapp-worker";
        }
        Thread thread = new Thread(runnable, name);
        // Has to be set here, before the executor starts the thread, because setDaemon throws once
        // a thread is running.
        thread.setDaemon(true);
        return thread;
    }
}
