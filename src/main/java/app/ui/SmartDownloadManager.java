package app.ui;

import androidx.media3.common.MediaItem;

/** One entry of the player's preload pool: the episode and the media item its source was made for. */
public final class SmartDownloadManager {
    public final Episode2 episode;
    public final MediaItem item;
    /** The item under the name PlaybackStarter reads. */
    public final MediaItem b;

    public SmartDownloadManager(Episode2 episode, MediaItem item) {
        this.episode = episode;
        this.item = item;
        this.b = item;
    }
}
