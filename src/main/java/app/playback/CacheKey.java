/*
 * Hashable key made of a non-null id and a quality number; two keys match only when both parts are
 * equal.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

public final class CacheKey {

    public final String id;
    public final int quality;

    /**
     * The constructor takes quality before id, the reverse of the field order.
     */
    public CacheKey(int quality, String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        this.quality = quality;
    }

    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CacheKey)) {
            return false;
        }
        CacheKey key = (CacheKey) o;
        if (!Intrinsics.areEqual(id, key.id)) {
            return false;
        }
        if (quality != key.quality) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // For example, id "a" (hash 97) with quality 720 hashes to 97*31+720 = 3727.
        return Integer.hashCode(quality) + (id.hashCode() * 31);
    }

    public final String toString() {
        return "Key(id=" + id + ", quality=" + quality + ")";
    }
}
