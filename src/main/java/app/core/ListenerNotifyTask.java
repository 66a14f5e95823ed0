/*
 * Runnable that passes decoder counters to the listener in the owner's f field, announcing them as
 * started for kind 0 and as finished for any other kind.
 */
package app.core;

import A.w_2;

public final class ListenerNotifyTask implements Runnable {
    public final int kind;
    public final w_2 owner;
    public final y.g_2 request;

    public ListenerNotifyTask(w_2 owner, y.g_2 request, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                {
                    w_2 owner = this.owner;
                    y.g_2 request = this.request;
                    PlayerEventListener listener = (PlayerEventListener) owner.f;
                    listener.onCountersStarted(request);
                    return;
                }
            default:
                {
                    w_2 owner = this.owner;
                    y.g_2 request = this.request;
                    // takes the counters' lock once before handing them on
                    synchronized (request) {
                    }
                    // The empty block waited for the lock, so any writes another thread made to
                    // the counters while holding it are visible by the time the listener reads
                    // them.
                    PlayerEventListener listener = (PlayerEventListener) owner.f;
                    listener.onCountersFinished(request);
                    return;
                }
        }
    }
}
