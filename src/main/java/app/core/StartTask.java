/*
 * Runnable that uses one timestamp in three ways, chosen by kind. Kind 0 reports it to the
 * listener as a position, and kind 1 stores it in a load request and drives that request forward.
 * Any other kind logs how much time has passed since it on the elapsedRealtime clock.
 */
package app.core;

import A.w_2;

import android.os.SystemClock;
import android.util.Log;

import com.welvaza.nativeapp.MainActivity;

public final class StartTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final long timestamp;

    public StartTask(Object owner, long timestamp, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        long timestamp = this.timestamp;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                PlayerEventListener listener = (PlayerEventListener) ((w_2) owner).f;
                listener.onPositionChanged(timestamp);
                return;
            case 1:
                // The request's flags are set before y() is checked, so y() sees s true and y
                // false. If y() holds, the request goes to its manager's g and is marked with z;
                // otherwise g is reset and the request runs through k with its scheduler, then w.
                G.r_2 request = (G.r_2) owner;
                request.s = true;
                request.u_3 = timestamp;
                request.y = false;
                if (request.y()) {
                    ((G.j_2) request.l.e).g(request);
                    request.A();
                    request.z = true;
                } else {
                    request.g = z.j_2.d;
                    J.f_2 scheduler = (J.f_2) request.n;
                    scheduler.getClass();
                    request.k(scheduler);
                    request.w();
                }
                return;
            default:
                // The elapsed time only makes sense if timestamp came from
                // SystemClock.elapsedRealtime().
                Log.i("ReelPlayer",
                        "Home displayed cached=" + ((MainActivity) owner).hasContent + " elapsedMs="
                        + (SystemClock.elapsedRealtime() - timestamp));
        }
    }
}
