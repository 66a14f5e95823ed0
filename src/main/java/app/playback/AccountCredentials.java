package app.playback;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

/**
 * The kept login: the session cookie from the QR login, the registered device and install ids
 * (either may be ""), and the extra request headers in their order.
 */
public final class AccountCredentials {
    public final String cookie;
    public final String deviceId;
    public final String installId;
    public final Map device;

    public AccountCredentials(String cookie, String deviceId, String installId, Map device) {
        Intrinsics.checkNotNullParameter(cookie, "cookie");
        Intrinsics.checkNotNullParameter(deviceId, "deviceId");
        Intrinsics.checkNotNullParameter(installId, "installId");
        Intrinsics.checkNotNullParameter(device, "device");
        this.cookie = cookie;
        this.deviceId = deviceId;
        this.installId = installId;
        this.device = device;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AccountCredentials)) {
            return false;
        }
        AccountCredentials other = (AccountCredentials) obj;
        return this.cookie.equals(other.cookie) && this.deviceId.equals(other.deviceId) && this.installId.equals(other.installId) && this.device.equals(other.device);
    }

    public final int hashCode() {
        return ((this.cookie.hashCode() * 31 + this.deviceId.hashCode()) * 31 + this.installId.hashCode()) * 31 + this.device.hashCode();
    }

    // The cookie is a secret, so only its length is printed.
    public final String toString() {
        return "AccountCredentials(cookie=<" + this.cookie.length() + " chars>, deviceId=" + this.deviceId + ", installId=" + this.installId + ", device=" + this.device.keySet() + ")";
    }
}
