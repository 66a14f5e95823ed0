package app.ui;

import java.io.File;

/**
 * Both modes make the same call, listener.a(file); mode does not change behaviour.
 */
public final class FileDispatchTask implements Runnable {
    public final File file;
    public final h1.l_2 listener;
    public final int mode;

    public FileDispatchTask(h1.l_2 listener, File file, int mode) {
        this.mode = mode;
        this.listener = listener;
        this.file = file;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                this.listener.a(this.file);
                return;
            default:
                this.listener.a(this.file);
                return;
        }
    }
}
