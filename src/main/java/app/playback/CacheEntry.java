/*
 * Holds one cache record: a VideoKey, which the constructor rejects when null, plus the
 * ByteRangeSet and File it describes, neither of which is null-checked.
 */
package app.playback;

import java.io.File;
import kotlin.jvm.internal.Intrinsics;

public final class CacheEntry {
    public final VideoKey key;
    public final ByteRangeSet info;
    public final File file;

    public CacheEntry(VideoKey key, ByteRangeSet info, File file, File unusedFile) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.key = key;
        this.info = info;
        this.file = file;
    }
}
