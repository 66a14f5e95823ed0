/*
 * Runnable that later hands a stored MobileRankPage to MainActivity.applyRankResult, along with
 * the captured position, holders, flag, source page and key. It does so only while the activity is
 * alive and resumed and the optional Deadline is not cancelled.
 */
package app.ui;

import com.welvaza.nativeapp.MainActivity;

import app.playback.Deadline;
import app.playback.MobileRankPage;
import kotlin.jvm.internal.Ref;

public final class DelayedRefreshTask implements Runnable {
    public final MainActivity activity;
    public final int position;
    public final Ref.ObjectRef primary;
    public final Ref.ObjectRef secondary;
    public final boolean forceRefresh;
    public final MobileRankPage source;
    public final String key;
    public final Deadline session;
    public final MobileRankPage result;

    /**
     * Parameter names do not match the fields they fill: cache becomes result, mediumPool becomes
     * position, mediumAlive becomes forceRefresh, id becomes source and position becomes key.
     */
    public DelayedRefreshTask(MainActivity activity, Deadline session, MobileRankPage cache, int mediumPool, Ref.ObjectRef holder, Ref.ObjectRef holder2, boolean mediumAlive, MobileRankPage id, String position) {
        this.activity = activity;
        this.session = session;
        this.result = cache;
        this.position = mediumPool;
        this.primary = holder;
        this.secondary = holder2;
        this.forceRefresh = mediumAlive;
        this.source = id;
        this.key = position;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = activity;
        if (mainActivity.isDestroyed() || !mainActivity.resumed) {
            return;
        }
        Deadline session = this.session;
        if (session != null && session.isCancelled()) {
            return;
        }
        // Passes false as the last argument, where ResultHandler2 passes true.
        MainActivity.applyRankResult(mainActivity, position, primary, secondary, forceRefresh, source, key, result, false);
    }
}
