package app.playback;

/** The local install id (DialogHelper.getDeviceId) once read, for the registration request. */
public final class DeviceCache {
    public volatile String deviceId;

    public final String getDeviceId() {
        return deviceId;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
