package app.ui;

import android.os.Handler;

import app.playback.Deadline;
import app.playback.NamedThreadFactory2;
import app.playback.Repository;
import app.playback.Series;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

/**
 * Checks the favorites for new episodes and newer seasons, one series at a time: each detail loads
 * on a worker (FetchTask), the count is recorded on the main thread (RetryTask), and the next
 * series follows 1.5 s later (SyncTask -> completeSync). A run is started by hand (start(true)) or
 * when due (refresh(false)); a newer generation makes every step of an older run stop.
 */
public final class FavoriteMonitor {
    /** Favorites are checked on their own once the oldest check is this old. */
    public static final long CHECK_INTERVAL_MS = 6L * 60 * 60 * 1000;
    /** A run stops after this many failures in a row. */
    public static final int MAX_CONSECUTIVE_FAILURES = 3;

    public int generation;
    /** Loads the details; taken from repositorySource when a run starts. */
    public Repository repository;
    public final Handler mainHandler;
    public final Handler handler;
    /** The detail load in flight, if any. */
    public Future pendingTask;
    public final LibraryRepository store;
    public boolean checking;
    public boolean suspended;
    /** The line shown above the favorites: progress while checking, then the result. */
    public String text = "";
    public final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory2(11));
    public final Function0 repositorySource;
    /** Redraws what shows the check (the favorites tab and the home refresh button). */
    public final Function0 onChanged;
    private Deadline deadline;

    public FavoriteMonitor(LibraryRepository store, Handler handler, Function0 repositorySource, Function0 onChanged) {
        this.store = store;
        this.mainHandler = handler;
        this.handler = handler;
        this.repositorySource = repositorySource;
        this.onChanged = onChanged;
    }

    /** Starts a run over every favorite; a run in progress is dropped first. */
    public final void start(boolean manual) {
        cancel();
        List<Series> favorites = this.store.getFavorites().items;
        if (favorites.isEmpty()) {
            return;
        }
        if (this.repository == null) {
            this.repository = (Repository) this.repositorySource.invoke();
        }
        this.generation++;
        this.checking = true;
        this.deadline = new Deadline();
        this.text = manual ? "正在检查收藏更新…" : "正在自动检查收藏更新…";
        this.onChanged.invoke();
        completeSync(this.generation, this, new Ref.IntRef(), new ArrayList(favorites), new Ref.IntRef(), new Ref.IntRef(), this.deadline);
    }

    /** Starts a run when one is due: force, or a favorite never checked or checked too long ago. */
    public final void refresh(boolean force) {
        if (this.checking || this.suspended) {
            return;
        }
        if (force || isDue(System.currentTimeMillis())) {
            start(false);
        }
    }

    final boolean isDue(long now) {
        for (Series series : this.store.getFavorites().items) {
            app.playback.FavoriteUpdate update = this.store.getFavoriteUpdate(series.id);
            if (update == null || now - update.checkedAt >= CHECK_INTERVAL_MS) {
                return true;
            }
        }
        return false;
    }

    public final void setSuspended(boolean suspended) {
        this.suspended = suspended;
        if (!suspended) {
            refresh(false);
        }
    }

    /** Drops the run in progress, so it cannot write over a favorite being changed. */
    public final void cancel() {
        this.generation++;
        Future task = this.pendingTask;
        if (task != null) {
            task.cancel(true);
        }
        this.pendingTask = null;
        if (this.deadline != null) {
            this.deadline.cancel();
        }
        if (this.checking) {
            this.checking = false;
            this.text = "";
            this.onChanged.invoke();
        }
    }

    // The names the callers use before changing a favorite or switching series.
    public final void markChanged() {
        cancel();
    }

    public final void refresh() {
        cancel();
    }

    public final void invalidate() {
        cancel();
    }

    public final void reset() {
        cancel();
    }

    public final void flush() {
        cancel();
    }

    public final void detach() {
        cancel();
    }

    /** Stops the worker for good (the activity is going away). */
    public final void close() {
        cancel();
        this.executor.shutdownNow();
    }

    /**
     * One step of a run: checks the next favorite, or ends the run when all are done or too many
     * failed in a row. done counts handled favorites, consecutiveFails failures in a row, fails all.
     */
    public static void completeSync(int generation, FavoriteMonitor monitor, Ref.IntRef done, ArrayList favorites, Ref.IntRef consecutiveFails, Ref.IntRef fails, Deadline deadline) {
        if (generation != monitor.generation) {
            return;
        }
        if (done.element >= favorites.size() || consecutiveFails.element >= MAX_CONSECUTIVE_FAILURES) {
            monitor.checking = false;
            monitor.pendingTask = null;
            int count = monitor.store.getStats().count;
            String summary = count > 0 ? "收藏更新 " + count + " 部" : "收藏暂无更新";
            if (done.element < favorites.size()) {
                summary = "检查中断：连续 " + consecutiveFails.element + " 部读取失败 · " + summary;
            } else if (fails.element > 0) {
                summary = summary + " · " + fails.element + " 部检查失败";
            }
            monitor.text = summary;
            monitor.onChanged.invoke();
            return;
        }
        Series series = (Series) favorites.get(done.element);
        monitor.text = "正在检查收藏更新 " + (done.element + 1) + "/" + favorites.size();
        monitor.onChanged.invoke();
        monitor.pendingTask = monitor.executor.submit(new FetchTask(generation, monitor, deadline, series, done, System.currentTimeMillis(), consecutiveFails, fails, favorites));
    }
}
