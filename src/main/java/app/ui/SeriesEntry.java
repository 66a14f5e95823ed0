/*
 * Value pairing a Series with a label, equal when both match.
 */
package app.ui;

import app.playback.Series;

public final class SeriesEntry {
    public final Series series;
    public final String label;

    public SeriesEntry(Series series, String label) {
        this.series = series;
        this.label = label;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SeriesEntry)) return false;
        SeriesEntry e = (SeriesEntry) o;
        // A null series on this entry throws here.
        return series.equals(e.series) && label.equals(e.label);
    }

    @Override
    public final int hashCode() {
        // The constant false and the trailing multiply depend on no field, so equal entries still
        // get equal hashes.
        return ((series.hashCode() * 31 + label.hashCode()) * 31 + Boolean.hashCode(false)) * 31;
    }

    @Override
    public final String toString() {
        return "Entry(series=" + series + ", label=" + label + ", resume=false, progress=null)";
    }
}
