/*
 * Holds cache flags plus two entry maps, each guarded by its own monitor; clear2 resets all of
 * them while holding lock.
 */
package app.playback;

import app.core.AccountApi;
import app.core.MultiRoleAdapter;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.WeakHashMap;

public final class MemoryCache {

    public Boolean flag;
    public long timestamp;
    public boolean cleared;
    public boolean dirty;
    public int generation;
    public final AccountApi pageEntries = new AccountApi(12);
    public final MultiRoleAdapter weakEntries = new MultiRoleAdapter(16);
    public final Object lock = new Object();

    public final void clear2() {
        // Locks nest in this order: lock, then pageEntries, then weakEntries. The dirty and
        // generation fields are left unchanged.
        synchronized (lock) {
            cleared = false;
            timestamp = 0;
            flag = null;
            AccountApi entriesValue = pageEntries;
            synchronized (entriesValue) {
                // Health entries stay in the map; only success drops to Long.MIN_VALUE, and
                // blockedUntil and empty are reset.
                for (Health entry : (Collection<Health>) ((LinkedHashMap) entriesValue.map).values()) {
                    entry.success = Long.MIN_VALUE;
                    entry.blockedUntil = 0L;
                    entry.empty = false;
                }
            }

            synchronized (weakEntries) {
                ((WeakHashMap) weakEntries.value).clear();
            }
        }
    }
}
