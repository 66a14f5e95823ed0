package app.playback;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.Regex;

/** Checks and copies used when series data is kept on disk. */
public final class SeriesJson {
    public static final Regex DIGITS_PATTERN = new Regex("[0-9]{1,30}");

    private SeriesJson() {
    }

    /** A series id: 1 to 30 ASCII digits, not "0". */
    public static boolean isValidId(String id) {
        return id != null && !id.equals("0") && DIGITS_PATTERN.matches(id);
    }

    /** A rating that can be shown: a finite score above 0 and at most 10. */
    public static boolean isValidRating(double rating) {
        return !Double.isNaN(rating) && !Double.isInfinite(rating) && rating > 0.0 && rating <= 10.0;
    }

    /** A copy of the list, so the caller's list can change while the copy is written. */
    public static ArrayList copyItems(List items) {
        synchronized (items) {
            return new ArrayList(items);
        }
    }
}
