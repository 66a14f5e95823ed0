/*
 * Glide request listener that writes one debug line per image load. Each line is tagged with a
 * request number, a name, a version and an image id, and reports either the failure or the data
 * source and pixel size. Both callbacks return false, which under Glide's contract leaves normal
 * handling of the result to the target.
 */
package app.ui;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;

import kotlin.jvm.internal.Intrinsics;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class ImageLogger implements RequestListener {

    public final long requestId;

    public final String name;

    public final String version;

    public final String imageId;

    public ImageLogger(long j, String str, String str2, String str3) {
        this.requestId = j;
        this.name = str;
        this.version = str2;
        this.imageId = str3;
    }

    /**
     * A null error logs "err=null". Otherwise it logs the simple name of GlideException.
     */
    public final boolean onLoadFailed(GlideException error, Object model, Target target, boolean isFirstResource) {
        Intrinsics.checkNotNullParameter(target, "target");
        // Only the class name is logged, never the exception's message or its causes.
        DebugLog.INSTANCE.log("IMG #" + this.requestId + " " + this.name + "-FAIL v=" + this.version + " id=…" + this.imageId + " err=" + (error != null ? GlideException.class.getSimpleName() : null));
        return false;
    }

    public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // The resource is cast to Bitmap, so this listener fits only bitmap requests. The line
        // ends with src= and the DataSource name followed by width x height, e.g. src=REMOTE
        // 720x1280.
        Bitmap bitmap = (Bitmap) resource;
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(target, "target");
        Intrinsics.checkNotNullParameter(dataSource, "dataSource");
        DebugLog debugLog = DebugLog.INSTANCE;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        debugLog.log("IMG #" + this.requestId + " " + this.name + "-OK v=" + this.version + " id=…" + this.imageId + " src=" + dataSource.name() + " " + width + "x" + height);
        return false;
    }
}
