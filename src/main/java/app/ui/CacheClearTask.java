package app.ui;

import android.widget.Toast;
import com.welvaza.nativeapp.MainActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Ref;

/**
 * Kind 1, run on the activity's executor after the TV settings confirm "清理缓存": empties the
 * app's cache folders (cacheDir and externalCacheDir) and tells the user on the main thread.
 * offline-library lives under the files dir and is not touched.
 */
public final class CacheClearTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final Ref.ObjectRef holder;

    public CacheClearTask(MainActivity activity, Ref.ObjectRef holder, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        ArrayList<File> dirs = new ArrayList<>();
        dirs.add(activity.getCacheDir());
        if (activity.getExternalCacheDir() != null) {
            dirs.add(activity.getExternalCacheDir());
        }
        boolean ok = clearDirs(dirs);
        activity.runOnUiThread(() -> Toast.makeText(activity, ok ? "缓存已清理" : "部分缓存未能清理", Toast.LENGTH_SHORT).show());
    }

    /** Deletes everything inside each folder and keeps the folders; false if anything stayed. */
    public static boolean clearDirs(List<File> dirs) {
        boolean ok = true;
        for (File dir : dirs) {
            File[] children = dir == null ? null : dir.listFiles();
            if (children == null) {
                continue;
            }
            for (File child : children) {
                ok &= FilesKt.deleteRecursively(child);
            }
        }
        return ok;
    }
}
