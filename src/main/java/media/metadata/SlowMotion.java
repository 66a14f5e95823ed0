/*
 * Metadata entry that wraps a list of Segment objects, which must be ordered and non-overlapping;
 * equality, hashing and text defer to the list.
 */
package media.metadata;

import java.util.ArrayList;

import androidx.media3.common.Metadata;

import androidx.media3.common.util.Assertions;

public final class SlowMotion implements Metadata.Entry {
    public final ArrayList segments;

    public SlowMotion(ArrayList segments) {
        this.segments = segments;
        boolean z = false;
        if (!segments.isEmpty()) {
            // Tracks the previous segment's end and rejects any segment that starts before it.
            // Segments 0–500 then 400–900 fail, while 0–500 then 500–900 pass, because touching
            // ends are allowed. An empty or single-segment list always passes.
            long j = ((Segment) segments.get(0)).endTimeMs;
            for (int i = 1; i < segments.size(); i++) {
                if (((Segment) segments.get(i)).startTimeMs < j) {
                    z = true;
                    break;
                } else {
                    j = ((Segment) segments.get(i)).endTimeMs;
                }
            }
        }
        Assertions.checkArgument(!z);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || SlowMotion.class != obj.getClass()) {
            return false;
        }
        return this.segments.equals(((SlowMotion) obj).segments);
    }

    @Override
    public final int hashCode() {
        return this.segments.hashCode();
    }

    @Override
    public final String toString() {
        return "SlowMotion: segments=" + this.segments;
    }
}
