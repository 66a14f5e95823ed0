package app.playback;

import android.util.Base64;

/** Base64 text to bytes, as the login QR image arrives. */
public final class ImageCodec {
    private ImageCodec() {
    }

    public static byte[] decodeBase64(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
