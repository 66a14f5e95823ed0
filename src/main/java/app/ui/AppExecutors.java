/*
 * Holds two process-wide objects built once when the class loads: a single-thread executor that
 * runs its tasks one at a time in submission order, and a shared DeviceCache.
 */
package app.ui;

import app.playback.DeviceCache;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AppExecutors {
    public static final ExecutorService ioExecutor;
    public static final DeviceCache store;

    static {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        ioExecutor = executor;
        store = new DeviceCache();
    }
}
