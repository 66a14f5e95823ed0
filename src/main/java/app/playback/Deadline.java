package app.playback;

import java.util.concurrent.CancellationException;
import kotlin.jvm.functions.Function0;

/**
 * A cancellation token shared by a piece of background work and whoever may stop it, with an
 * optional time limit. The token of the running work is kept in a thread-local so that code deep
 * in a call can check it.
 */
public final class Deadline implements PendingLoad {
    public static final ThreadLocal<Deadline> CURRENT = new ThreadLocal<>();
    public static final ThreadLocal<Deadline> currentDeadline = CURRENT;
    public static final ThreadLocal<Deadline> threadLocal = CURRENT;

    // 0 means no time limit
    public final long expiresAtNanos;
    private volatile boolean cancelled;

    public Deadline() {
        this.expiresAtNanos = 0L;
    }

    public Deadline(long timeoutMs) {
        this.expiresAtNanos = System.nanoTime() + timeoutMs * 1000000L;
    }

    /** The deadline this one was made under (createChild): cancelling that one cancels this one. */
    private Deadline parent;

    /** A deadline of timeoutMs under this one. */
    public Deadline createChild(long timeoutMs) {
        Deadline child = new Deadline(timeoutMs);
        child.parent = this;
        return child;
    }

    public void cancel() {
        this.cancelled = true;
    }

    /** True once cancelled or once the time limit has passed. */
    public boolean isCancelled() {
        return this.cancelled || (this.expiresAtNanos != 0L && System.nanoTime() - this.expiresAtNanos > 0L)
                || (this.parent != null && this.parent.isCancelled());
    }

    public void checkActive() {
        if (this.cancelled) {
            throw new CancellationException("已取消");
        }
        if (isCancelled()) {
            throw new CancellationException("操作超时");
        }
    }

    public void ensureActive() {
        checkActive();
    }

    public void throwIfExpired() {
        checkActive();
    }

    /** Throws once this deadline is cancelled or expired (DispatchTask2's name for checkActive). */
    public void throwIfCancelled() {
        checkActive();
    }

    /** Runs the block with this deadline as the thread's current one, then restores the previous one. */
    public Object runWithDeadline(Function0 block) {
        Deadline previous = CURRENT.get();
        CURRENT.set(this);
        try {
            checkActive();
            return block.invoke();
        } finally {
            if (previous == null) {
                CURRENT.remove();
            } else {
                CURRENT.set(previous);
            }
        }
    }

    /** Runs the block under this deadline (the name PlaybackLoader calls it by). */
    public Object execute(Function0 block) {
        return runWithDeadline(block);
    }
}
