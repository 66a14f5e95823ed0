/*
 * Immutable board entry holding an id, a name and a selected flag, with equality and hashing
 * covering all three.
 */
package app.playback;

import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;

public final class MobileRankBoard {
    public final String id;
    public final String name;
    public final boolean selected;

    /**
     * id and name are null-checked at construction.
     */
    public MobileRankBoard(String id, String name, boolean selected) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        this.id = id;
        this.name = name;
        this.selected = selected;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MobileRankBoard)) {
            return false;
        }
        MobileRankBoard mobileRankBoard = (MobileRankBoard) obj;
        if (!Intrinsics.areEqual(this.id, mobileRankBoard.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, mobileRankBoard.name)) {
            return false;
        }
        if (this.selected != mobileRankBoard.selected) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Combines id, name and selected with multiplier 31 as ((idHash × 31 + nameHash) × 31) +
        // selectedHash, so boards that are equal share a hash.
        return Boolean.hashCode(this.selected) + (this.id.hashCode() * 31 + Objects.hashCode(this.name)) * 31;
    }

    public final String toString() {
        return new StringBuilder("MobileRankBoard(id=").append(this.id).append(", name=").append(this.name).append(", selected=").append(this.selected).append(")").toString();
    }
}
