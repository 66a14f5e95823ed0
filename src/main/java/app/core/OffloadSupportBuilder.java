/*
 * Mutable builder for offload support flags. build() rejects either secondary flag being true
 * without formatSupported, and isOffloadSupported() is true only when formatSupported and at least
 * one secondary flag are set.
 */
package app.core;

import A.l_2;

public final class OffloadSupportBuilder {
    public boolean formatSupported;
    public boolean secondaryPowerOffload;
    public boolean secondaryOffloadEnabled;

    public l_2 build() {
        if (!this.formatSupported && (this.secondaryPowerOffload || this.secondaryOffloadEnabled)) {
            throw new IllegalStateException("Secondary offload attribute fields are true but primary isFormatSupported is false");
        }
        return new l_2(this);
    }

    public boolean isOffloadSupported() {
        return (this.secondaryOffloadEnabled || this.secondaryPowerOffload) && this.formatSupported;
    }
}
