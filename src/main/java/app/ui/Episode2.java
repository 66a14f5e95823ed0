/*
 * Immutable value object for one episode to play: its id, position, quality, download state and
 * start offset in milliseconds. equals, hashCode and toString all cover the five fields. Two
 * instances built from the same values therefore compare equal and hash alike, so they can be
 * compared to detect changes or used as map keys.
 */
package app.ui;

import app.playback.DownloadState;
import kotlin.jvm.internal.Intrinsics;

public final class Episode2 {

    public final String episodeId;
    public final int index;
    public final int quality;

    public final DownloadState video;
    public final long startPositionMs;

    public Episode2(String episodeId, int index, int quality, DownloadState video, long startPositionMs) {
        // id and video must be non-null, and the check throws when either is null. This lets
        // hashCode call hashCode on both without a null check.
        Intrinsics.checkNotNullParameter(episodeId, "id");
        Intrinsics.checkNotNullParameter(video, "video");
        this.episodeId = episodeId;
        this.index = index;
        this.quality = quality;
        this.video = video;
        this.startPositionMs = startPositionMs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Episode2)) {
            return false;
        }
        Episode2 episode = (Episode2) obj;
        return Intrinsics.areEqual(this.episodeId, episode.episodeId) && this.index == episode.index && this.quality == episode.quality && Intrinsics.areEqual(this.video, episode.video) && this.startPositionMs == episode.startPositionMs;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.startPositionMs) + ((this.video.hashCode() + ((this.episodeId.hashCode() * 31 + Integer.hashCode(this.index)) * 31 + Integer.hashCode(this.quality)) * 31) * 31);
    }

    @Override
    public final String toString() {
        return "Episode(id=" + this.episodeId + ", index=" + this.index + ", quality=" + this.quality + ", video=" + this.video + ", startPositionMs=" + this.startPositionMs + ")";
    }
}
