/*
 * Checked exception that keeps the Format in play when it was raised, wrapping either an unhandled
 * audio format error or a plain message.
 */
package app.core;

import androidx.media3.common.Format;
import androidx.media3.common.audio.AudioProcessor;

public final class MediaSourceException extends Exception {
    public final Format format;

    public MediaSourceException(AudioProcessor.UnhandledAudioFormatException cause, Format format) {
        super(cause);
        this.format = format;
    }

    public MediaSourceException(String message, Format format) {
        super(message);
        this.format = format;
    }
}
