package app.playback;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The player's speed choices (倍速) and how a speed is written. */
public final class PlaybackSpeed {
    /** The speeds offered, slowest first (the exact list is inferred). */
    public static final List speeds = Collections.unmodifiableList(Arrays.asList(0.75f, 1.0f, 1.25f, 1.5f, 2.0f, 3.0f));

    private PlaybackSpeed() {
    }

    /** 1.0 → "1.0x", 1.25 → "1.25x", 0.5 → "0.5x". */
    public static String formatSpeed(float speed) {
        String text = String.format(Locale.US, "%.2f", speed);
        while (text.endsWith("0") && !text.endsWith(".0")) {
            text = text.substring(0, text.length() - 1);
        }
        return text + "x";
    }

    public static String formatSpeed(Float speed) {
        return formatSpeed(speed == null ? 1.0f : speed.floatValue());
    }
}
