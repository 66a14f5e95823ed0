/*
 * Value object pairing a DownloadState with its creation time and an optional DownloadMeta;
 * equality and hashing cover all three.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

public final class PreparedEpisode {

    public final DownloadState video;
    /**
     * Because createdAt is part of equals, two entries for the same video made at different times
     * are unequal.
     */
    public final long createdAt;
    public final DownloadMeta diskMeta;

    public PreparedEpisode(DownloadState video, long createdAt, DownloadMeta diskMeta) {
        // video is checked here because hashCode uses it without a null check; diskMeta may be
        // null.
        Intrinsics.checkNotNullParameter(video, "video");
        this.video = video;
        this.createdAt = createdAt;
        this.diskMeta = diskMeta;
    }

    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PreparedEpisode)) {
            return false;
        }
        PreparedEpisode cacheEntry = (PreparedEpisode) o;
        if (!Intrinsics.areEqual(video, cacheEntry.video)) {
            return false;
        }
        if (createdAt != cacheEntry.createdAt) {
            return false;
        }
        if (!Intrinsics.areEqual(diskMeta, cacheEntry.diskMeta)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        int r1 = video.hashCode() * 31;
        int r0 = (r1 + Long.hashCode(createdAt)) * 31;
        DownloadMeta downloadMeta = this.diskMeta;
        // A null diskMeta contributes 0, so entries with no disk metadata still hash in line with
        // equals.
        return r0 + (downloadMeta == null ? 0 : downloadMeta.hashCode());
    }

    public final String toString() {
        return "PreparedEpisode(video=" + video + ", createdAt=" + createdAt + ", diskMeta=" + diskMeta + ")";
    }
}
