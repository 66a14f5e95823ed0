/*
 * An IOException that also carries an integer status code; the message must be non-null or
 * construction throws.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;
import java.io.IOException;

public final class ApiException extends IOException {

    public final int statusCode;

    public ApiException(int statusCode, String message) {
        super(message);
        Intrinsics.checkNotNullParameter(message, "message");
        this.statusCode = statusCode;
    }
}
