/*
 * Holds one immutable snapshot of playback state as a value type: equality, hash and string form
 * all cover the five fields in declaration order. Two snapshots are equal when the indexes, resume
 * position and label match and the watched id sets are equal as sets, so insertion order of ids
 * does not matter.
 */
package app.ui;


import java.util.Set;
import kotlin.jvm.internal.Intrinsics;

/** Playback state: list index, watched episode ids, play index, resume position and label. */
public final class Playback {

    public final int currentIndex;
    public final Set watchedEpisodeIds;
    public final int playIndex;
    public final long resumePosition;
    public final String label;

    public Playback(int currentIndex, Set watchedEpisodeIds, int playIndex, long resumePosition, String label) {
        Intrinsics.checkNotNullParameter(label, "label");
        this.currentIndex = currentIndex;
        this.watchedEpisodeIds = watchedEpisodeIds;
        this.playIndex = playIndex;
        this.resumePosition = resumePosition;
        this.label = label;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Playback)) {
            return false;
        }
        Playback playback = (Playback) obj;
        if (currentIndex != playback.currentIndex) {
            return false;
        }
        Set set = watchedEpisodeIds;
        Set set2 = playback.watchedEpisodeIds;
        // Intrinsics.areEqual treats two nulls as equal and otherwise defers to Set.equals.
        if (!Intrinsics.areEqual(set, set2)) {
            return false;
        }
        if (playIndex != playback.playIndex) {
            return false;
        }
        if (resumePosition != playback.resumePosition) {
            return false;
        }
        String str = label;
        String str2 = playback.label;
        if (!Intrinsics.areEqual(str, str2)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hashCode = Integer.hashCode(currentIndex) * 31;
        Set set = watchedEpisodeIds;
        // Combines fields as ((((h(currentIndex)·31 + h(set))·31 + h(playIndex))·31 +
        // h(resumePosition))·31 + h(label); for example index 0, an empty set, playIndex 0,
        // position 0 and label "" give 0.
        return label.hashCode() + (((hashCode + set.hashCode()) * 31 + Integer.hashCode(playIndex)) * 31 + Long.hashCode(resumePosition)) * 31;
    }

    @Override
    public final String toString() {
        return "Playback(currentIndex=" + currentIndex + ", watchedEpisodeIds=" + watchedEpisodeIds + ", playIndex=" + playIndex + ", resumePosition=" + resumePosition + ", label=" + label + ")";
    }
}
