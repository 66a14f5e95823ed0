package app.playback;

import android.util.Base64;

/** Byte fields of the cache metadata (keys, ivs, headers) as Base64 text without line breaks. */
public final class Crypto {
    private Crypto() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
