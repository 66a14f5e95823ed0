package app.playback;

import app.ui.ActivityGuards;
import com.welvaza.nativeapp.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A reply from a background thread, handed to target on the main thread while the activity is still
 * usable. Kind 11: search suggestions (DelayedSearchRunnable). Kind 3: the result of "同步本机到云端"
 * from the TV history screen (ActivityAction 4), shown as a toast.
 */
public final class ActivityCallback implements Function1, kotlin.jvm.functions.Function3 {
    public final MainActivity activity;
    public final Function1 target;
    public final int kind;

    public ActivityCallback(MainActivity activity, Function1 target, int kind) {
        this.activity = activity;
        this.target = target;
        this.kind = kind;
    }

    public ActivityCallback(MainActivity activity, int kind) {
        this(activity, null, kind);
    }

    /** Kind 3: (uploaded, skipped, failed), called on the main thread by the account's sync. */
    @Override
    public final Object invoke(Object uploaded, Object skipped, Object failed) {
        int up = (Integer) uploaded;
        int skip = (Integer) skipped;
        int fail = (Integer) failed;
        String message = fail > 0 ? "同步完成：上传 " + up + " 部，失败 " + fail + " 部"
                : up > 0 ? "已上传 " + up + " 部到云端" + (skip > 0 ? "，" + skip + " 部云端已是最新" : "")
                : "云端已是最新，无需上传";
        if (ActivityGuards.isUsable(activity)) {
            android.widget.Toast.makeText(activity, message, android.widget.Toast.LENGTH_SHORT).show();
        }
        return Unit.INSTANCE;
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
