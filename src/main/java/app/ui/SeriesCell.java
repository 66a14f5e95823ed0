/*
 * Value object for one grid cell: a series with its favorite flag and rank, or a null series for a
 * loading footer, with value equality over all four fields.
 */
package app.ui;

import app.playback.Series;

import kotlin.jvm.internal.Intrinsics;

public final class SeriesCell {

    public final Series series;

    public final boolean favorite;

    public final int rank;

    public final boolean finished;

    /** A poster cell: series with its saved mark and rank (0 when unranked), not a footer. */
    public SeriesCell(Series series, boolean favorite, int rank) {
        this(series, favorite, rank, 8);
    }

    /** The loading footer when series is null (finished false). */
    public SeriesCell(Series series) {
        this(series, false, 0, 14);
    }

    /**
     * Mask bits pick defaults: 2 forces favorite to false, 4 forces rank to 0, and 8 makes
     * finished false, while without bit 8 finished is true. Mask 14 = 2+4+8 applies all three;
     * mask 8 keeps the given favorite and rank.
     */
    public SeriesCell(Series series, boolean z, int i, int i2) {
        boolean z2;
        z = (i2 & 2) != 0 ? false : z;
        i = (i2 & 4) != 0 ? 0 : i;
        if ((i2 & 8) == 0) {
            z2 = true;
        } else {
            z2 = false;
        }
        this.series = series;
        this.favorite = z;
        this.rank = i;
        this.finished = z2;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SeriesCell)) {
            return false;
        }
        SeriesCell seriesCell = (SeriesCell) obj;
        // The series is compared with null-tolerant equality, so two footers with null series are
        // equal.
        if (!Intrinsics.areEqual(this.series, seriesCell.series) || this.favorite != seriesCell.favorite || this.rank != seriesCell.rank || this.finished != seriesCell.finished) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        Series series = this.series;
        // Standard 31-multiplier combination of all four fields; a null series contributes 0.
        int favoriteHash = ((series == null ? 0 : series.hashCode()) * 31 + Boolean.hashCode(this.favorite)) * 31;
        int rankHash = (favoriteHash + Integer.hashCode(this.rank)) * 31;
        return Boolean.hashCode(this.finished) + rankHash;
    }

    public final String toString() {
        return "Cell(series=" + this.series + ", favorite=" + this.favorite + ", rank=" + this.rank + ", finished=" + this.finished + ")";
    }
}
