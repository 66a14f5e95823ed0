/*
 * An IOException subtype that carries only a message.
 */
package app.playback;

import java.io.IOException;

public final class OfflineCacheException extends IOException {
    public OfflineCacheException(String str) {
        super(str);
    }
}
