package app.ui;

import android.graphics.Bitmap;

import app.common.Formatter;

import kotlin.jvm.internal.Intrinsics;

/**
 * Writes one debug line per image request, tagged with the request id, name, version and image id.
 */
public final class ImageLogger {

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
     * A null error logs "err=null". Otherwise it logs the simple name of t0.y_2.
     */
    public final void logFailure(t0.y_2 error, H0.h_2 target) {
        Intrinsics.checkNotNullParameter(target, "target");
        DebugLog.INSTANCE.log("IMG #" + this.requestId + " " + this.name + "-FAIL v=" + this.version + " id=…" + this.imageId + " err=" + (error != null ? t0.y_2.class.getSimpleName() : null));
    }

    public final void logSuccess(Object resource, Object model, H0.h_2 target, int dataSource) {
        // The resource must be a Bitmap or this throws ClassCastException before anything is
        // logged.
        Bitmap bitmap = (Bitmap) resource;
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(target, "target");
        Formatter.checkNotNullEnum(dataSource, "dataSource");
        DebugLog debugLog = DebugLog.INSTANCE;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        debugLog.log("IMG #" + this.requestId + " " + this.name + "-OK v=" + this.version + " id=…" + this.imageId + " src=" + Formatter.dataSourceName(dataSource) + " " + width + "x" + height);
    }
}
