package app.playback;

import java.util.List;

/**
 * What the episode cache knows about one cached video: where it came from, its total size, the
 * header bytes and encrypted samples, and whether every byte is on disk. Fields are in the order of
 * the copy mask bits (id = 1 ... seriesId = 2048).
 */
public final class DownloadMeta {
    public final String id;
    public final int quality;
    public final String url;
    public final byte[] key;
    public final String qualityLabel;
    public final long expiresAt;
    public final long total;
    public final byte[] header;
    public final List<Sample> samples;
    public final long updatedAt;
    public final boolean done;
    public final String seriesId;
    public final SampleTable sampleTable;
    // Set on a disk copy whose file no longer matches it; never saved.
    public transient boolean stale;

    public DownloadMeta(String id, int quality, String url, byte[] key, String qualityLabel, long expiresAt, long total,
                        byte[] header, List<Sample> samples, long updatedAt, boolean done, String seriesId) {
        this.id = id;
        this.quality = quality;
        this.url = url;
        this.key = key;
        this.qualityLabel = qualityLabel;
        this.expiresAt = expiresAt;
        this.total = total;
        this.header = header;
        this.samples = samples;
        this.updatedAt = updatedAt;
        this.done = done;
        this.seriesId = seriesId;
        this.sampleTable = new SampleTable(header, samples);
    }

    /**
     * Kotlin copy with defaults: a mask bit set keeps the field. Only updatedAt (512), done (1024,
     * set to true) and seriesId (2048) can change here.
     */
    public static DownloadMeta copy(DownloadMeta m, long updatedAt, String seriesId, int mask) {
        return new DownloadMeta(m.id, m.quality, m.url, m.key, m.qualityLabel, m.expiresAt, m.total, m.header, m.samples,
                (mask & 512) != 0 ? m.updatedAt : updatedAt, (mask & 1024) != 0 ? m.done : true,
                (mask & 2048) != 0 ? m.seriesId : seriesId);
    }

    public DownloadMeta withSeriesId(String seriesId) {
        return copy(this, 0L, seriesId, 2047);
    }

    public DownloadMeta markDone() {
        return copy(this, System.currentTimeMillis(), null, 2559);
    }
}
