/*
 * Immutable value holding a required id and an optional nickname, with equality comparing both
 * fields.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

public final class CloudProfile {
    public final String id;
    public final String nickname;

    /**
     * id is null-checked here, but nickname may be null.
     */
    public CloudProfile(String id, String nickname) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        this.nickname = nickname;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CloudProfile)) {
            return false;
        }
        CloudProfile cloudProfile = (CloudProfile) obj;
        if (!Intrinsics.areEqual(this.id, cloudProfile.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.nickname, cloudProfile.nickname)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // The hash is the id hash times 31 plus the nickname hash, with a null nickname counting
        // as 0, so objects that are equal get the same hash.
        return (this.nickname == null ? 0 : this.nickname.hashCode()) + (this.id.hashCode() * 31);
    }

    public final String toString() {
        return "CloudProfile(id=" + this.id + ", nickname=" + this.nickname + ")";
    }
}
