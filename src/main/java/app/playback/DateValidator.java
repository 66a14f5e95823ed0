package app.playback;

/** Checks a release day as the new-release cache keeps it: yyyyMMdd (MediaUtils.isValidDate). */
public final class DateValidator {
    private DateValidator() {
    }

    public static boolean isValid(String date) {
        return MediaUtils.isValidDate(date);
    }
}
