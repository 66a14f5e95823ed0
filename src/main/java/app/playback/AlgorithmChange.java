/*
 * Records a switch from one RuntimeMode to another. equals compares only the two modes, by
 * reference. hashCode and toString also fold in a fixed reason text that is the same for every
 * instance.
 */
package app.playback;

public final class AlgorithmChange {
    public final RuntimeMode from;
    public final RuntimeMode to;

    public AlgorithmChange(RuntimeMode from, RuntimeMode to) {
        super();
        this.from = from;
        this.to = to;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof AlgorithmChange) {
            AlgorithmChange change = (AlgorithmChange) other;
            if (from == change.from && to == change.to) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final int hashCode() {
        RuntimeMode fromMode = this.from;
        // A null from contributes 0. But to is dereferenced directly, so a null to makes hashCode
        // throw a NullPointerException.
        int fromHash = fromMode == null ? 0 : fromMode.hashCode();

        // 918822479 is the hash code of the fixed reason text
        return (this.to.hashCode() + fromHash * 31) * 31 + 918822479;
    }

    @Override
    public final String toString() {
        RuntimeMode fromMode = this.from;
        RuntimeMode toMode = this.to;
        StringBuilder sb = new StringBuilder("PlaybackAlgorithmChange(from=");
        sb.append(fromMode);
        sb.append(", to=");
        sb.append(toMode);
        sb.append(", reason=");
        // The reason text is identical for every instance, so it never tells two changes apart and
        // is left out of equals.
        sb.append("用户选择");
        sb.append(')');
        return sb.toString();
    }
}
