/*
 * Immutable value holding a count and a time, lastAt. Equality and hashing use both fields, and
 * toString labels the value Attempts.
 */
package app.playback;

public final class AttemptCounter {

    public final int count;
    public final long lastAt;

    public AttemptCounter(int count, long lastAt) {
        this.count = count;
        this.lastAt = lastAt;
    }

    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof AttemptCounter)) {
            return false;
        }
        AttemptCounter other = (AttemptCounter) object;
        if (count != other.count) {
            return false;
        }
        return lastAt == other.lastAt;
    }

    public final int hashCode() {
        // The hash is count times 31 plus the hash of lastAt; for example, count 2 with lastAt 0
        // gives 62.
        return Long.hashCode(lastAt) + (Integer.hashCode(count) * 31);
    }

    public final String toString() {
        return "Attempts(count=" + count + ", lastAt=" + lastAt + ")";
    }
}
