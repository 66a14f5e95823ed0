package app.main;

import android.app.Activity;

/** Whether an activity is still alive: not finishing and not destroyed (a reply may still touch its views). */
public final class ActivityGuard {
    private ActivityGuard() {
    }

    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
