/*
 * DataSource.Factory from Media3 that returns a new PageCallbackImpl over the same DownloadState
 * on each createDataSource call; both switch branches build it identically, so mode changes
 * nothing.
 */
package app.ui;

import app.playback.DownloadState;
import app.playback.DownloadState.PageCallbackImpl;
import androidx.media3.datasource.DataSource;

public final class PresenterFactory implements DataSource.Factory {
    public final int mode;
    public final DownloadState config;

    public PresenterFactory(DownloadState config, int mode) {
        this.mode = mode;
        this.config = config;
    }

    @Override
    public final DataSource createDataSource() {
        switch (this.mode) {
            case 0:
                return new PageCallbackImpl(this.config);
            default:
                return new PageCallbackImpl(this.config);
        }
    }
}
