package app.playback;

/** A bullet comment as the data layer names it; the drawing code reads it as {@link Cue}. */
public final class Comment extends Cue {
    public Comment(String id, long timestampMs, String author, String text) {
        super(id, timestampMs, author, text);
    }
}
