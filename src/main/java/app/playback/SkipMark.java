/*
 * Immutable intro and outro skip lengths in seconds. The constructor accepts each value only
 * within 0..600 inclusive and otherwise throws IllegalArgumentException; for example, SkipMark(90,
 * 601) fails.
 */
package app.playback;

public final class SkipMark {
    public final int introSeconds;
    public final int outroSeconds;

    public SkipMark(int introSeconds, int outroSeconds) {
        super();
        this.introSeconds = introSeconds;
        this.outroSeconds = outroSeconds;
        boolean value;
        if (introSeconds >= 0 && introSeconds < 601 && outroSeconds >= 0 && outroSeconds < 601) {
            value = true;
        } else {
            value = false;
        }

        if (!value) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SkipMark)) {
            return false;
        }
        SkipMark o = (SkipMark) other;
        if (introSeconds != o.introSeconds) {
            return false;
        } else {
            return outroSeconds == o.outroSeconds;
        }
    }

    @Override
    public final int hashCode() {
        // Computed as intro times 31 plus outro: SkipMark(90, 120) hashes to 2790 + 120 = 2910,
        // and equal marks always hash alike.
        return outroSeconds + Integer.hashCode(introSeconds) * 31;
    }

    @Override
    public final String toString() {
        int intro = introSeconds;
        int outro = outroSeconds;
        StringBuilder sb = new StringBuilder("SkipMark(introSeconds=");
        sb.append(intro);
        sb.append(", outroSeconds=");
        sb.append(outro);
        sb.append(')');
        return sb.toString();
    }
}
