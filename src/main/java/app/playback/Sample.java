package app.playback;

/**
 * One encrypted media sample of a video: the byte range [start, end) in the file, its IV, and how
 * many bytes at its start are left in clear (encryptedOffset).
 */
public final class Sample {
    public final long start;
    public final long end;
    public final byte[] iv;
    public final long encryptedOffset;

    public Sample(long start, long end, byte[] iv, long encryptedOffset) {
        this.start = start;
        this.end = end;
        this.iv = iv;
        this.encryptedOffset = encryptedOffset;
    }
}
