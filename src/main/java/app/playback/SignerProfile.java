/*
 * Wraps a registered device's query parameters, User-Agent and cookies. The getters read device_id
 * and iid from the parameter map and give an empty string when a key is absent. isComplete builds
 * on those getters to check that both ids and the agent are usable.
 */
package app.playback;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * A registered device as requests use it: the query parameters it adds (device_id, iid, ...),
 * its User-Agent and its cookies. Kept by an InfoStore (ProfileStore).
 */
public final class SignerProfile {
    public final Map<String, String> params;
    public final String userAgent;
    public final Map<String, String> cookies;

    public SignerProfile(Map<String, String> params, String userAgent, Map<String, String> cookies) {
        Intrinsics.checkNotNullParameter(params, "params");
        Intrinsics.checkNotNullParameter(userAgent, "userAgent");
        Intrinsics.checkNotNullParameter(cookies, "cookies");
        // The three maps and the agent are kept as given, so later changes the caller makes to
        // these maps show in this profile and in its equals and hashCode.
        this.params = params;
        this.userAgent = userAgent;
        this.cookies = cookies;
    }

    public final String getDeviceId() {
        String id = params.get("device_id");
        return id == null ? "" : id;
    }

    public final String getIid() {
        String id = params.get("iid");
        return id == null ? "" : id;
    }

    /** Both ids are set (and not "0") and there is a User-Agent. */
    public final boolean isComplete() {
        // Absent ids read as empty and fail the blank check, and "0" is rejected too. For example,
        // device_id "0" with iid "7" gives false.
        String deviceId = getDeviceId();
        String iid = getIid();
        return !StringsKt.isBlank(deviceId) && !deviceId.equals("0") && !StringsKt.isBlank(iid) && !iid.equals("0") && !StringsKt.isBlank(userAgent);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SignerProfile)) return false;
        SignerProfile profile = (SignerProfile) other;
        return params.equals(profile.params) && userAgent.equals(profile.userAgent) && cookies.equals(profile.cookies);
    }

    @Override
    public final int hashCode() {
        // Folds the three field hashes with the factor 31, in the same order and over the same
        // fields that equals compares.
        return (params.hashCode() * 31 + userAgent.hashCode()) * 31 + cookies.hashCode();
    }

    @Override
    public final String toString() {
        // Shows only the cookie names and the two ids, not the cookie values or the whole
        // parameter map.
        return "SignerProfile(deviceId=" + getDeviceId() + ", iid=" + getIid() + ", userAgent=" + userAgent + ", cookies=" + cookies.keySet() + ")";
    }
}
