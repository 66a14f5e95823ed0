/*
 * Runnable acting on an EpisodePlayerManager for one Series: mode 0 removes the series id from
 * preloadingSet only while the manager is not released, and any other mode passes a null result to
 * onPreloadResult for that series.
 */
package app.ui;

import app.playback.Series;

public final class CacheEvictTask implements Runnable {
    public final EpisodePlayerManager cache;
    public final Series entry;
    public final int mode;

    public CacheEvictTask(EpisodePlayerManager cache, Series entry, int mode) {
        this.mode = mode;
        this.cache = cache;
        this.entry = entry;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                EpisodePlayerManager manager = this.cache;
                if (!manager.released) {
                    manager.preloadingSet.remove(this.entry.id);
                }
                return;
            }
            default:
                this.cache.onPreloadResult(this.entry, null);
                return;
        }
    }
}
