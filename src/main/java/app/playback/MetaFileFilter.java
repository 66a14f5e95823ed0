/*
 * Filters directory listings to regular files. With mode 0, only names ending in .meta pass,
 * compared case-sensitively; with any other mode, every regular file passes, and directories never
 * do.
 */
package app.playback;

import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileFilter;

public final class MetaFileFilter implements FileFilter {
    // Selects which filter rule accept() applies.
    public final int mode;

    public MetaFileFilter(int i) {
        this.mode = i;
    }

    @Override // java.io.FileFilter
    public final boolean accept(File file) {
        switch (this.mode) {
            case 0:
                return file.isFile() && StringsKt.endsWith(file.getName(), ".meta", false);
            case 1:
                return file.isFile();
            default:
                return file.isFile();
        }
    }
}
