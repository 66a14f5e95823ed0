/*
 * Immutable content entry holding an id, a name, a selected flag and its list of boards. Equality
 * and hashing cover all four, and boards is compared with List equality, element by element.
 */
package app.playback;

import java.util.List;

import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;

public final class MobileRankContent {
    public final List boards;
    public final String id;
    public final String name;
    public final boolean selected;

    /**
     * Only id and name are null-checked; boards is stored as given.
     */
    public MobileRankContent(String id, String name, boolean selected, List boards) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        this.id = id;
        this.name = name;
        this.selected = selected;
        this.boards = boards;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MobileRankContent)) {
            return false;
        }
        MobileRankContent mobileRankContent = (MobileRankContent) obj;
        if (!Intrinsics.areEqual(this.id, mobileRankContent.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, mobileRankContent.name)) {
            return false;
        }
        if (this.selected != mobileRankContent.selected) {
            return false;
        }
        if (!Intrinsics.areEqual(this.boards, mobileRankContent.boards)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Combines id, name and selected with multiplier 31, then adds boards, in the same order
        // that equals checks them.
        return this.boards.hashCode() + ((this.id.hashCode() * 31 + Objects.hashCode(this.name)) * 31 + Boolean.hashCode(this.selected)) * 31;
    }

    public final String toString() {
        return "MobileRankContent(id=" + this.id + ", name=" + this.name + ", selected=" + this.selected + ", boards=" + this.boards + ")";
    }
}
