/*
 * Immutable time range in milliseconds with a speed divisor; the constructor rejects empty or
 * reversed ranges, and equality and hashing use all three values.
 */
package media.metadata;

import java.util.Objects;

import androidx.media3.common.util.Assertions;

public final class Segment {
    public final int speedDivisor;
    public final long startTimeMs, endTimeMs;

    public Segment(int speedDivisor, long startTimeMs, long endTimeMs) {
        // Start must be strictly below end, so a range of 1000 to 1000 fails with
        // IllegalArgumentException from checkArgument.
        Assertions.checkArgument(startTimeMs < endTimeMs);
        this.startTimeMs = startTimeMs;
        this.endTimeMs = endTimeMs;
        this.speedDivisor = speedDivisor;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || Segment.class != obj.getClass()) {
            return false;
        }
        Segment segment = (Segment) obj;
        return this.startTimeMs == segment.startTimeMs && this.endTimeMs == segment.endTimeMs && this.speedDivisor == segment.speedDivisor;
    }

    @Override
    public final int hashCode() {
        // Objects.hash boxes the three values, so equal segments always produce the same hash.
        return Objects.hash(this.startTimeMs, this.endTimeMs, this.speedDivisor);
    }

    @Override
    public final String toString() {
        return "Segment: startTimeMs=" + this.startTimeMs + ", endTimeMs=" + this.endTimeMs + ", speedDivisor=" + this.speedDivisor;
    }
}
