package app.playback;

/** Where a DeviceRegistrar keeps its SignerProfile between runs. */
public interface InfoStore {
    /** The saved profile, or null when there is none or it is incomplete. */
    SignerProfile getInfo();

    void setInfo(SignerProfile profile) throws Exception;

    void clear();
}
