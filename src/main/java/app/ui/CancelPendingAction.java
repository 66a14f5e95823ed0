package app.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welvaza.nativeapp.MainActivity;

import java.io.File;

import kotlin.jvm.functions.Function0;

/**
 * The episode cache's probes (UpdateTask opens the cache with them). (activity, dir): the usable bytes in
 * dir, 0 once the activity is finishing, so a closing screen caches nothing more. Kind 6 (context):
 * whether a network is connected, so downloads wait while offline.
 */
public final class CancelPendingAction implements Function0 {
    public final int kind;
    public final MainActivity activity;
    public final File dir;
    public final Context context;

    public CancelPendingAction(MainActivity activity, File dir) {
        this.kind = 0;
        this.activity = activity;
        this.dir = dir;
        this.context = activity;
    }

    public CancelPendingAction(int kind, Context context) {
        this.kind = kind;
        this.activity = null;
        this.dir = null;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 6: {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
                return Boolean.valueOf(info != null && info.isConnected());
            }
            default:
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return Long.valueOf(0L);
                }
                return Long.valueOf(dir.getUsableSpace());
        }
    }
}
