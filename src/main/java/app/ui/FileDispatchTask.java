/*
 * Runnable that delivers one File to a Kotlin one-argument callback when it runs, so the call
 * happens on whichever thread executes it.
 */
package app.ui;

import java.io.File;
import kotlin.jvm.functions.Function1;

/**
 * Both modes make the same call, listener.invoke(file); mode does not change behaviour.
 */
public final class FileDispatchTask implements Runnable {
    public final File file;
    public final Function1 listener;
    public final int mode;

    public FileDispatchTask(Function1 listener, File file, int mode) {
        this.mode = mode;
        this.listener = listener;
        this.file = file;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // Whatever invoke returns is discarded.
                this.listener.invoke(this.file);
                return;
            default:
                this.listener.invoke(this.file);
                return;
        }
    }
}
