/*
 * Holds what one device registration returned, as a value whose equality covers all five fields.
 * DeviceRegistrar gets it from ResponseParser 27 and copies the ids, the token and the cookies
 * into a SignerProfile.
 */
package app.playback;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/** What a device registration returns: the device and install ids, a token, whether the device is new, and the cookies set. */
public final class DeviceIdentity {
    public final String deviceId;
    public final String installId;
    public final String deviceToken;
    public final boolean newUser;
    public final Map cookies;

    /**
     * Kotlin null checks reject a null id, token or cookie map. deviceToken may still be blank,
     * and DeviceRegistrar then leaves device_token out of the profile.
     */
    public DeviceIdentity(String deviceId, String installId, String deviceToken, boolean newUser, Map cookies) {
        Intrinsics.checkNotNullParameter(deviceId, "deviceId");
        Intrinsics.checkNotNullParameter(installId, "installId");
        Intrinsics.checkNotNullParameter(deviceToken, "deviceToken");
        Intrinsics.checkNotNullParameter(cookies, "cookies");
        this.deviceId = deviceId;
        this.installId = installId;
        this.deviceToken = deviceToken;
        this.newUser = newUser;
        this.cookies = cookies;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DeviceIdentity)) return false;
        DeviceIdentity identity = (DeviceIdentity) other;
        // Cookies are compared with Map.equals, so two maps with the same entries match in any
        // order.
        return deviceId.equals(identity.deviceId) && installId.equals(identity.installId) && deviceToken.equals(identity.deviceToken)
                && newUser == identity.newUser && cookies.equals(identity.cookies);
    }

    @Override
    public final int hashCode() {
        // Combines the same five fields that equals checks, each step multiplied by 31, so equal
        // identities hash alike.
        return (((deviceId.hashCode() * 31 + installId.hashCode()) * 31 + deviceToken.hashCode()) * 31 + Boolean.hashCode(newUser)) * 31 + cookies.hashCode();
    }

    @Override
    public final String toString() {
        // Prints only the cookie names and leaves out deviceToken.
        return "DeviceIdentity(deviceId=" + deviceId + ", installId=" + installId + ", newUser=" + newUser + ", cookies=" + cookies.keySet() + ")";
    }
}
