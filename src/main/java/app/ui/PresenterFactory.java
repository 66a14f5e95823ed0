package app.ui;

import app.playback.DownloadState;

public final class PresenterFactory implements w.g_2 {
    public final int mode;
    public final DownloadState config;

    public PresenterFactory(DownloadState config, int mode) {
        this.mode = mode;
        this.config = config;
    }

    @Override
    public final w.h_2 t() {
        switch (this.mode) {
            case 0:
                return new PageCallbackImpl(this.config);
            default:
                return new PageCallbackImpl(this.config);
        }
    }
}
