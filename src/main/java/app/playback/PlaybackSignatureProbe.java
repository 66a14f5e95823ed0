package app.playback;

/** The outcome of one signed play-info request made to test a signing mode: how long it took (null when it failed). */
public final class PlaybackSignatureProbe {
    public final Long elapsedMs;

    public PlaybackSignatureProbe(Long elapsedMs) {
        this.elapsedMs = elapsedMs;
    }

    @Override
    public final boolean equals(Object other) {
        return this == other || other instanceof PlaybackSignatureProbe && java.util.Objects.equals(elapsedMs, ((PlaybackSignatureProbe) other).elapsedMs);
    }

    @Override
    public final int hashCode() {
        return java.util.Objects.hashCode(elapsedMs);
    }

    @Override
    public final String toString() {
        return "PlaybackSignatureProbe(elapsedMs=" + elapsedMs + ")";
    }
}
