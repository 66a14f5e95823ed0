/*
 * Pairs a content type with its chosen filter values as a value, so equal filters compare and hash
 * alike.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

/** A saved discovery filter: the content type and the chosen filter values. */
public final class DiscoveryFilter {
    public final ItemType type;
    public final DiscoverySelection selection;

    public DiscoveryFilter(ItemType type, DiscoverySelection selection) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(selection, "selection");
        this.type = type;
        this.selection = selection;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DiscoveryFilter)) return false;
        DiscoveryFilter filter = (DiscoveryFilter) other;
        // type is compared by reference, so both filters must hold the same ItemType instance.
        // selection uses DiscoverySelection's own equals.
        return type == filter.type && selection.equals(filter.selection);
    }

    @Override
    public final int hashCode() {
        // Mixes the two field hashes with 31, covering the same fields that equals checks.
        return type.hashCode() * 31 + selection.hashCode();
    }

    @Override
    public final String toString() {
        return "DiscoveryFilter(type=" + type + ", selection=" + selection + ")";
    }
}
