package app.playback;

import java.util.ArrayList;
import java.util.List;

/**
 * The bytes of one cached video that are on disk: inclusive ranges {start, end}, kept sorted and merged,
 * with the metadata they belong to. Guarded by the owning EpisodeCache's lock.
 */
public final class ByteRangeSet {
    public DownloadMeta source;
    public long totalLength;
    public final ArrayList<long[]> ranges = new ArrayList<>();

    public ByteRangeSet(DownloadMeta source) {
        this.source = source;
        this.totalLength = source.total;
    }

    /** Adds [start, end], merging it with the ranges it touches or overlaps. */
    public void add(long start, long end) {
        if (end < start) {
            return;
        }
        long s = start;
        long e = end;
        ArrayList<long[]> merged = new ArrayList<>();
        boolean placed = false;
        for (long[] r : ranges) {
            if (r[1] + 1 < s) {
                merged.add(r);
            } else if (e + 1 < r[0]) {
                if (!placed) {
                    merged.add(new long[]{s, e});
                    placed = true;
                }
                merged.add(r);
            } else {
                s = Math.min(s, r[0]);
                e = Math.max(e, r[1]);
            }
        }
        if (!placed) {
            merged.add(new long[]{s, e});
        }
        ranges.clear();
        ranges.addAll(merged);
    }

    /** The ranges of [from, to] that are not on disk, in order. */
    public List<long[]> missing(long from, long to) {
        ArrayList<long[]> out = new ArrayList<>();
        long pos = from;
        for (long[] r : ranges) {
            if (r[1] < pos) {
                continue;
            }
            if (r[0] > to) {
                break;
            }
            if (r[0] > pos) {
                out.add(new long[]{pos, r[0] - 1});
            }
            pos = r[1] + 1;
        }
        if (pos <= to) {
            out.add(new long[]{pos, to});
        }
        return out;
    }

    /** Bytes on disk. */
    public long cachedBytes() {
        long n = 0L;
        for (long[] r : ranges) {
            n += r[1] - r[0] + 1;
        }
        return n;
    }

    public boolean isComplete() {
        return totalLength > 0 && missing(0L, totalLength - 1).isEmpty();
    }
}
