/*
 * Value pair of an episode id and an episode count.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

public final class TrialHint {

    public final String episodeId;
    public final int episodeCount;

    /**
     * Arguments come count first and id second, the reverse of the field order; buildSeriesCounts
     * passes episode_cnt and then the first episode's vid.
     */
    public TrialHint(int episodeCount, String episodeId) {
        this.episodeId = episodeId;
        this.episodeCount = episodeCount;
    }

    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TrialHint)) {
            return false;
        }
        TrialHint other = (TrialHint) o;
        if (!Intrinsics.areEqual(episodeId, other.episodeId)) {
            return false;
        }
        if (episodeCount != other.episodeCount) {
            return false;
        }
        return true;
    }

    /**
     * episodeId is hashed without a null check, so it must be non-null here.
     */
    public final int hashCode() {
        return Integer.hashCode(episodeCount) + (episodeId.hashCode() * 31);
    }

    public final String toString() {
        return "SuixinTrialHint(episodeId=" + episodeId + ", episodeCount=" + episodeCount + ")";
    }
}
