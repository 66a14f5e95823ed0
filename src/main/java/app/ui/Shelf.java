/*
 * Holds the list of series entries for a single fixed shelf; equality and hashing depend only on
 * entries, and toString prints the fixed key and title with more always null.
 */
package app.ui;

import java.util.ArrayList;

public final class Shelf {
    public final ArrayList<SeriesEntry> entries;

    public Shelf(ArrayList arrayList) {
        this.entries = arrayList;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Shelf)) {
            return false;
        }
        Shelf shelf = (Shelf) obj;
        return this.entries.equals(shelf.entries);
    }

    @Override
    public final int hashCode() {
        // Derived from entries alone, so two shelves that are equal also hash alike.
        return (this.entries.hashCode() + 1272202614) * 31;
    }

    @Override
    public final String toString() {
        return "Shelf(key=hot, title=随心看, entries=" + this.entries + ", more=" + ((Object) null) + ')';
    }
}
