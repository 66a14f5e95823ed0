package app.core;

public final class MediaSourceException extends Exception {
    /**
     * Both constructors set the format that goes with the failure.
     */
    public final r.q_2 format;

    public MediaSourceException(s.f_2 cause, r.q_2 format) {
        super(cause);
        this.format = format;
    }

    public MediaSourceException(String message, r.q_2 format) {
        super(message);
        this.format = format;
    }
}
