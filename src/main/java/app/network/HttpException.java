package app.network;

import java.io.IOException;

/** A request answered with an HTTP status other than success. */
public final class HttpException extends IOException {
    public final int code;

    public HttpException(int code) {
        super("请求失败（HTTP " + code + "）");
        this.code = code;
    }
}
