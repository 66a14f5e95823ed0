/*
 * Immutable pair of an index and a position, equal to another only when both values match.
 */
package app.playback;

public final class ResumeTarget {
    public final int index;
    public final long position;

    public ResumeTarget(int index, long position) {
        this.index = index;
        this.position = position;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ResumeTarget)) {
            return false;
        }
        ResumeTarget resumeTarget = (ResumeTarget) obj;
        if (this.index != resumeTarget.index) {
            return false;
        }
        if (this.position != resumeTarget.position) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // For example, index 2 with position 5000 gives 2 × 31 + 5000 = 5062, because
        // Long.hashCode of a small non-negative value is the value itself.
        return Long.hashCode(this.position) + (Integer.hashCode(this.index) * 31);
    }

    public final String toString() {
        return "ResumeTarget(index=" + this.index + ", position=" + this.position + ")";
    }
}
