/*
 * Immutable value for one episode: id, number, size and quality, with id and quality checked
 * non-null at construction. Equality, hash and text form all use the same four fields, so
 * instances with equal fields act as the same key in maps and sets.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class Episode {
    public final String id;
    public final String quality;
    public final int number;
    public final long size;

    public Episode(int number, long size, String id, String quality) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(quality, "quality");
        this.id = id;
        this.number = number;
        this.size = size;
        this.quality = quality;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Episode)) {
            return false;
        }
        Episode episode = (Episode) obj;
        if (!Intrinsics.areEqual(this.id, episode.id) || this.number != episode.number || this.size != episode.size || !Intrinsics.areEqual(this.quality, episode.quality)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Folds the fields in order with multiplier 31, ((id*31 + number)*31 + size)*31 + quality,
        // which keeps the hash consistent with equals.
        int number = ((this.id.hashCode() * 31 + Integer.hashCode(this.number)) * 31 + Long.hashCode(this.size)) * 31;
        return this.quality.hashCode() + number;
    }

    public final String toString() {
        return "Episode(id=" + this.id + ", number=" + this.number + ", size=" + this.size + ", quality=" + this.quality + ')';
    }
}
