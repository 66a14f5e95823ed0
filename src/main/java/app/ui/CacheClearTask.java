package app.ui;

import com.welvaza.nativeapp.MainActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Ref;

/**
 * Run on the activity's executor for the TV settings row "清理缓存" (holder holds the row): kind 0
 * measures the app's cache folders (cacheDir and externalCacheDir) as the row is drawn, kind 1 empties
 * them after the confirm; the row then shows the size (DeferredTask 0, and 1 with its toast).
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
        if (kind == 1) {
            clearDirs(dirs);
        }
        long size = 0L;
        for (File dir : dirs) {
            for (File file : kotlin.sequences.SequencesKt.asIterable(FilesKt.walk(dir, kotlin.io.FileWalkDirection.TOP_DOWN))) {
                size += file.isFile() ? file.length() : 0L;
            }
        }
        activity.mainHandler.post(new DeferredTask(activity, holder, size, kind == 1 ? 1 : 0));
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
