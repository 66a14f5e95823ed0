/*
 * Immutable value holding one revision number; equality, hashing and the text form all depend on
 * that single long and nothing else.
 */
package app.playback;

public final class AlgorithmAttempt {
    public final long revision;

    public AlgorithmAttempt(long revision) {
        this.revision = revision;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AlgorithmAttempt)) {
            return false;
        }
        AlgorithmAttempt o = (AlgorithmAttempt) other;
        if (revision != o.revision) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Equal revisions always give equal hashes, matching equals; for example, revision 5
        // hashes to 5.
        return Long.hashCode(revision);
    }

    @Override
    public final String toString() {
        return (new StringBuilder("PlaybackAlgorithmAttempt(revision=")).append(revision).append(')').toString();
    }
}
