package app.playback;

/** The bytes of one checked range reply and the resource's total size from Content-Range. */
public final class Range {
    public final byte[] data;
    public final long total;

    public Range(byte[] data, long total) {
        this.data = data;
        this.total = total;
    }
}
