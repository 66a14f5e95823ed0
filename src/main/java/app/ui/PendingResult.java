package app.ui;

import app.playback.AppUpdateInfo;

public final class PendingResult {
    public final AppUpdateInfo update;
    public final String error;

    public PendingResult(AppUpdateInfo update, String error) {
        this.update = update;
        this.error = error;
    }

    /**
     * Only update and error take part in equality. The true in hashCode and manual=true in
     * toString are constants, not stored fields.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PendingResult)) return false;
        PendingResult that = (PendingResult) other;
        if (!i1.f_2.a(this.update, that.update)) return false;
        return i1.f_2.a(this.error, that.error);
    }

    @Override
    public final int hashCode() {
        return G0.d_2.d((this.update == null ? 0 : this.update.hashCode()) * 31, 31, true) + (this.error != null ? this.error.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "PendingResult(update=" + this.update + ", manual=true, error=" + this.error + ")";
    }
}
