/*
 * Runnable that delivers an id with a position and a duration to the owner's f field. Kind 0
 * treats f as a PlayerEventListener and calls onTimingReported; any other kind treats it as an
 * L.J_2 and calls its k. The owner must be a w_2 whatever the kind, since that cast happens before
 * the switch.
 */
package app.core;

import A.w_2;

public final class StringLongTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final String id;
    public final long positionMs;
    public final long durationMs;

    public StringLongTask(Object owner, String id, long positionMs, long durationMs, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.id = id;
        this.positionMs = positionMs;
        this.durationMs = durationMs;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        w_2 owner = (w_2) this.owner;
        switch (kind) {
            case 0:
                {
                    PlayerEventListener listener = (PlayerEventListener) owner.f;
                    listener.onTimingReported(id, this.positionMs, durationMs);
                    return;
                }
            default:
                {
                    L.J_2 target = (L.J_2) owner.f;
                    target.k(id, this.positionMs, durationMs);
                    return;
                }
        }
    }
}
