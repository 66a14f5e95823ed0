/*
 * Runnable that hands an audio track config event to the listener in the owner's f field: kind 0
 * reports it through onConfigReady, and any other kind through onConfigReleased. The listener is
 * read when run() executes, not when the task is built, so a later change to f is seen.
 */
package app.core;

import A.w_2;
import A.y_2;

public final class ListenerEventTask implements Runnable {
    public final int kind;
    public final w_2 owner;
    public final y_2 event;

    public ListenerEventTask(w_2 owner, y_2 event, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.event = event;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        y_2 event = this.event;
        w_2 owner = this.owner;
        switch (kind) {
            case 0:
                {
                    PlayerEventListener listener = (PlayerEventListener) owner.f;
                    listener.onConfigReady(event);
                    return;
                }
            default:
                {
                    PlayerEventListener listener = (PlayerEventListener) owner.f;
                    listener.onConfigReleased(event);
                    return;
                }
        }
    }
}
