package app.playback;

/**
 * The request-signing modes a DeviceRegistrar can run in; the ordinal picks the registrar source
 * in PlaybackController. The built-in signing schemes of the product are not in the code: the
 * three built-in modes sign with a plain stand-in (a digest of the sorted parameters, see
 * DeviceRegistrar), differing only in the digest; CUSTOM asks a signing service at a user-entered
 * address.
 */
public enum RuntimeMode {
    NATIVE("native", "本机算法", "SHA-256"),
    NATIVE_SHA1("native-sha1", "本机算法（SHA-1）", "SHA-1"),
    NATIVE_MD5("native-md5", "本机算法（MD5）", "MD5"),
    CUSTOM("custom", "自定义算法", null);

    public final String key;
    public final String label;
    /** The digest the stand-in signer uses; null for CUSTOM. */
    public final String digest;

    RuntimeMode(String key, String label, String digest) {
        this.key = key;
        this.label = label;
        this.digest = digest;
    }

    /** The mode saved under key (or named so); NATIVE for anything else. */
    public static RuntimeMode fromKey(String key) {
        for (RuntimeMode mode : values()) {
            if (mode.key.equals(key) || mode.name().equals(key)) {
                return mode;
            }
        }
        return NATIVE;
    }
}
