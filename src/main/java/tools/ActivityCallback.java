package tools;

import android.graphics.Bitmap;

import com.welvaza.nativeapp.MainActivity;

/** A main-thread step handed one value; kind 18: the decoded backdrop (or null) is shown behind the screens. */
public final class ActivityCallback implements Runnable {
    public final MainActivity activity;
    public final Object value;
    public final int kind;

    public ActivityCallback(MainActivity activity, Object value, int kind) {
        this.activity = activity;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.applyBackdrop((Bitmap) value);
    }
}
