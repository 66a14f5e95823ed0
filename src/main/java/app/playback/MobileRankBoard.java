package app.playback;

import app.util.Formatter;
import kotlin.jvm.internal.Intrinsics;

/**
 * Value type whose equality covers id, name and selected. The same board selected and unselected
 * therefore compares unequal.
 */
public final class MobileRankBoard {
    public final String id;
    public final String name;
    public final boolean selected;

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
        // Mixes the same three fields that equals compares, so equal boards hash equally.
        return Boolean.hashCode(this.selected) + Formatter.hashString(this.id.hashCode() * 31, 31, this.name);
    }

    public final String toString() {
        return Formatter.builderOf("MobileRankBoard(id=", this.id, ", name=", this.name, ", selected=").append(this.selected).append(")").toString();
    }
}
