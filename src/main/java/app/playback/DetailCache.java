/*
 * Timestamped cache record of a SeriesDetail and whether its extras were loaded; all three fields
 * decide equality.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

public final class DetailCache {

    public final long at;
    public final SeriesDetail detail;
    /**
     * Because extrasLoaded is part of equality, the same detail cached before and after its extras
     * load counts as two different values.
     */
    public final boolean extrasLoaded;

    public DetailCache(long at, SeriesDetail detail, boolean extrasLoaded) {
        this.at = at;
        this.detail = detail;
        this.extrasLoaded = extrasLoaded;
    }

    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof DetailCache)) {
            return false;
        }
        DetailCache other = (DetailCache) object;
        if (at != other.at) {
            return false;
        }
        if (!Intrinsics.areEqual(detail, other.detail)) {
            return false;
        }
        return extrasLoaded == other.extrasLoaded;
    }

    public final int hashCode() {
        // hashCode dereferences detail, so it requires detail to be non-null; equals accepts null
        // through areEqual.
        return ((detail.hashCode() + (Long.hashCode(at) * 31)) * 31)
                + Boolean.hashCode(extrasLoaded);
    }

    public final String toString() {
        return "DetailCache(at=" + at + ", detail=" + detail
                + ", extrasLoaded=" + extrasLoaded + ")";
    }
}
