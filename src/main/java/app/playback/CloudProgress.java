/*
 * Immutable record of one progress entry: the series, episode id and index, position, duration,
 * update time and episode count. Equality compares all seven fields, and hashCode combines them in
 * the same order with multiplier 31. ItemComparator kind 0 sorts these entries by updatedAt,
 * newest first.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

public final class CloudProgress {
    public final long duration;
    public final int episodeCount;
    public final String episodeId;
    public final int episodeIndex;
    public final long position;
    public final Series series;
    public final long updatedAt;

    /**
     * Only series and episodeId are null-checked. The numeric fields are stored as given, with no
     * range checks.
     */
    public CloudProgress(Series series, String episodeId, int episodeIndex, long position, long duration, long updatedAt, int episodeCount) {
        Intrinsics.checkNotNullParameter(series, "series");
        Intrinsics.checkNotNullParameter(episodeId, "episodeId");
        this.series = series;
        this.episodeId = episodeId;
        this.episodeIndex = episodeIndex;
        this.position = position;
        this.duration = duration;
        this.updatedAt = updatedAt;
        this.episodeCount = episodeCount;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CloudProgress)) {
            return false;
        }
        CloudProgress cloudProgress = (CloudProgress) obj;
        if (!Intrinsics.areEqual(this.series, cloudProgress.series)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.episodeId, cloudProgress.episodeId)) {
            return false;
        }
        if (this.episodeIndex != cloudProgress.episodeIndex) {
            return false;
        }
        if (this.position != cloudProgress.position) {
            return false;
        }
        if (this.duration != cloudProgress.duration) {
            return false;
        }
        if (this.updatedAt != cloudProgress.updatedAt) {
            return false;
        }
        if (this.episodeCount != cloudProgress.episodeCount) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Multiplies the running hash by 31 and adds each field in constructor order, so instances
        // that are equal share a hash.
        return Integer.hashCode(this.episodeCount) + (((((this.series.hashCode() * 31 + this.episodeId.hashCode()) * 31 + Integer.hashCode(this.episodeIndex)) * 31 + Long.hashCode(this.position)) * 31 + Long.hashCode(this.duration)) * 31 + Long.hashCode(this.updatedAt)) * 31;
    }

    public final String toString() {
        return "CloudProgress(series=" + this.series + ", episodeId=" + this.episodeId + ", episodeIndex=" + this.episodeIndex + ", position=" + this.position + ", duration=" + this.duration + ", updatedAt=" + this.updatedAt + ", episodeCount=" + this.episodeCount + ")";
    }
}
