package app.playback;

import app.ui.ActivityGuards;
import com.welvaza.nativeapp.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A reply from a background thread, handed to target on the main thread while the activity is still
 * usable. Kind 11: search suggestions (DelayedSearchRunnable).
 */
public final class ActivityCallback implements Function1 {
    public final MainActivity activity;
    public final Function1 target;
    public final int kind;

    public ActivityCallback(MainActivity activity, Function1 target, int kind) {
        this.activity = activity;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object result) {
        activity.mainHandler.post(() -> {
            if (ActivityGuards.isUsable(activity)) {
                target.invoke(result);
            }
        });
        return Unit.INSTANCE;
    }
}
