package app.ui;

import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;

/** Media source factories of the full player: progressive MP4 read through the given data source factory. */
public final class AudioFocusManager {
    private AudioFocusManager() {
    }

    public static ProgressiveMediaSource.Factory precacheExecutor(DataSource.Factory factory) {
        return new ProgressiveMediaSource.Factory(factory);
    }
}
