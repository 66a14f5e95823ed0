/*
 * An immutable value pairing a non-null episode id and DownloadState with an index and a
 * timestamp. The constructor throws on a null id or video, and stores the timestamp in both
 * timestamp and elapsedMs.
 */
package app.ui;

import app.playback.DownloadState;
import kotlin.jvm.internal.Intrinsics;

public final class EpisodeVideo {
    public final String episodeId;
    public final DownloadState video;
    public final int index;
    public final long timestamp;
    /** timestamp under the name PlaybackLoadHandler reads it by (SystemClock.elapsedRealtime when handed over). */
    public final long elapsedMs;

    public EpisodeVideo(String episodeId, DownloadState video, int index, long timestamp) {
        Intrinsics.checkNotNullParameter(episodeId, "episodeId");
        Intrinsics.checkNotNullParameter(video, "video");
        this.episodeId = episodeId;
        this.video = video;
        this.index = index;
        this.timestamp = timestamp;
        this.elapsedMs = timestamp;
    }
}
