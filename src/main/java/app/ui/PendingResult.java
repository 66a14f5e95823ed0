/*
 * Value holding an optional update and an optional error message; equals compares only those two
 * fields with null-safe Intrinsics.areEqual, and toString prints manual=true for every instance.
 */
package app.ui;

import app.playback.AppUpdateInfo;
import kotlin.jvm.internal.Intrinsics;

public final class PendingResult {
    public final AppUpdateInfo update;
    public final String error;

    public PendingResult(AppUpdateInfo update, String error) {
        this.update = update;
        this.error = error;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PendingResult)) return false;
        PendingResult that = (PendingResult) other;
        if (!Intrinsics.areEqual(this.update, that.update)) return false;
        return Intrinsics.areEqual(this.error, that.error);
    }

    @Override
    public final int hashCode() {
        // A null field contributes 0. The middle Boolean.hashCode(true) term is the same for all
        // instances, so equal objects still hash alike.
        return ((this.update == null ? 0 : this.update.hashCode()) * 31 + Boolean.hashCode(true)) * 31 + (this.error != null ? this.error.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "PendingResult(update=" + this.update + ", manual=true, error=" + this.error + ")";
    }
}
