/*
 * A Runnable that passes its stored long value to CommentSync.syncComments when run, and catches
 * every Throwable that call throws, so a failed sync never reaches the thread that runs it.
 */
package app.ui;

import app.playback.CommentSync;

public final class DeferredCall implements Runnable {
    public final int mode;
    public final CommentSync sync;
    public final long value;

    public DeferredCall(Object obj, CommentSync sync, long j, int i) {
        this.mode = i;
        this.sync = sync;
        this.value = j;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Mode 0 and every other mode run the same call, so the mode value does not change what
        // happens.
        switch (this.mode) {
            case 0:
                try {
                    this.sync.syncComments(this.value);
                } catch (Throwable th) {
                    // failures are ignored
                }
                return;
            default:
                try {
                    this.sync.syncComments(this.value);
                } catch (Throwable th) {
                    // failures are ignored
                }
                return;
        }
    }
}
