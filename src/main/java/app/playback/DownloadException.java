package app.playback;

import java.io.IOException;

/** A signing or device-registration failure, with the code the signer or registrar reported (0 when none). */
public final class DownloadException extends IOException {
    public final int code;

    public DownloadException(int code, String message) {
        super(message);
        this.code = code;
    }

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
        this.code = 0;
    }
}
