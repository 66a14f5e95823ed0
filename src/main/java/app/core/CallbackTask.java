/*
 * Deferred callback carrying an owner, an index and a start and end time. run() picks the delivery
 * path by kind, so the owner passed in must have the type that kind expects, or the cast in run()
 * fails.
 */
package app.core;

import A.w_2;

public final class CallbackTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final int index;
    public final long startMs;
    public final long endMs;

    public CallbackTask(Object owner, int index, long startMs, long endMs, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.index = index;
        this.startMs = startMs;
        this.endMs = endMs;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                PlayerEventListener listener = (PlayerEventListener) ((w_2) owner).f;
                listener.onRangeReported(index, this.startMs, endMs);
                return;
            default:
                z.d_2 metrics = ((J.b_2) owner).b;
                D.l_2 request = metrics.d;
                // The event is built from the first element of request.c, or from null when that
                // collection is empty.
                z.a_2 event = metrics.I(((N0.C_2) request.c).isEmpty() ? null : (F.t_2) N0.q_2.f((N0.C_2) request.c));
                metrics.M(event, 1006, new X.i_2(event, index, this.startMs, endMs));
        }
    }
}
