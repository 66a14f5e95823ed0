/*
 * Holds one update-check result as an immutable value whose ten fields together define identity:
 * equals, hashCode and toString all cover every field, so two checks that return the same answer
 * compare equal and print alike. Nothing in the class decides whether an update applies; callers
 * compare currentCode with latestCode and minSdk with the device themselves.
 */
package app.playback;

import java.util.Objects;

/**
 * The update server's answer once checked: the installed version (name, code, notes) and the newer
 * build to download (name, code, APK URL for this device's variant, size, SHA-256, variant, min SDK).
 */
public final class AppUpdateInfo {
    public final String currentName;
    public final long currentCode;
    public final String version;
    public final long latestCode;
    public final String apkUrl;
    public final long apkSize;
    public final String apkSha256;
    public final String notes;
    public final String variant;
    public final int minSdk;

    /**
     * No field is checked here, so any of the six strings may be null; equals and hashCode go
     * through Objects so that a null field still compares and hashes without failing.
     */
    public AppUpdateInfo(String currentName, long currentCode, String version, long latestCode, String apkUrl,
                         long apkSize, String apkSha256, String notes, String variant, int minSdk) {
        this.currentName = currentName;
        this.currentCode = currentCode;
        this.version = version;
        this.latestCode = latestCode;
        this.apkUrl = apkUrl;
        this.apkSize = apkSize;
        this.apkSha256 = apkSha256;
        this.notes = notes;
        this.variant = variant;
        this.minSdk = minSdk;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AppUpdateInfo)) return false;
        AppUpdateInfo that = (AppUpdateInfo) other;
        // The four primitive fields are compared first because they are cheap; the six strings
        // follow only when all of those match.
        return currentCode == that.currentCode && latestCode == that.latestCode && apkSize == that.apkSize
                && minSdk == that.minSdk && Objects.equals(currentName, that.currentName)
                && Objects.equals(version, that.version) && Objects.equals(apkUrl, that.apkUrl)
                && Objects.equals(apkSha256, that.apkSha256) && Objects.equals(notes, that.notes)
                && Objects.equals(variant, that.variant);
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the longs and the int and treats a null string as 0, which keeps the
        // hash in step with equals.
        return Objects.hash(currentName, currentCode, version, latestCode, apkUrl, apkSize, apkSha256, notes, variant, minSdk);
    }

    @Override
    public String toString() {
        return "AppUpdateInfo(currentName=" + currentName + ", currentCode=" + currentCode + ", version=" + version
                + ", latestCode=" + latestCode + ", apkUrl=" + apkUrl + ", apkSize=" + apkSize + ", apkSha256="
                + apkSha256 + ", notes=" + notes + ", variant=" + variant + ", minSdk=" + minSdk + ")";
    }
}
