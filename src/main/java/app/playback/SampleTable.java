package app.playback;

import java.util.List;

/** The header bytes of a video (ftyp and moov boxes) and its encrypted samples, if any. */
public final class SampleTable {
    public final byte[] data;
    public final List<Sample> samples;

    public SampleTable(byte[] data, List<Sample> samples) {
        this.data = data;
        this.samples = samples;
    }
}
