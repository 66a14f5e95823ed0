/*
 * Holds one genre as a required id and display name, with value equality over the pair.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

/** One genre of a content type, as listed by the genres endpoint. */
public final class Genre {
    public final String id;
    public final String name;

    public Genre(String id, String name) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        this.id = id;
        this.name = name;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Genre)) return false;
        Genre genre = (Genre) other;
        return id.equals(genre.id) && name.equals(genre.name);
    }

    @Override
    public final int hashCode() {
        // Both fields feed the hash, just as both must match in equals, so two genres that share
        // an id but differ in name are unequal.
        return id.hashCode() * 31 + name.hashCode();
    }

    @Override
    public final String toString() {
        return "Genre(id=" + id + ", name=" + name + ")";
    }
}
