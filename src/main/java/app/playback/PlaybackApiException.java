package app.playback;

import java.io.IOException;

/** The play-info endpoint answered with a nonzero code. */
public final class PlaybackApiException extends IOException {
    public final int code;

    public PlaybackApiException(int code) {
        super("播放接口返回错误（错误码 " + code + "）");
        this.code = code;
    }
}
