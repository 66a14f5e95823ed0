package app.playback;

import kotlin.jvm.internal.Intrinsics;

/**
 * One bullet comment. CommentSync keeps these as Comment (id, timestampMs, author, text) and the
 * caption frame loop reads the same objects as Cue (timeMs, text): Comment is this class under its
 * data-layer name.
 */
public class Cue {
    public final String id;
    public final long timeMs;
    public final long timestampMs;
    public final String author;
    public final String text;

    public Cue(String id, long timestampMs, String author, String text) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(author, "author");
        Intrinsics.checkNotNullParameter(text, "text");
        this.id = id;
        this.timeMs = timestampMs;
        this.timestampMs = timestampMs;
        this.author = author;
        this.text = text;
    }

    @Override
    public String toString() {
        return "Comment(id=" + id + ", timestampMs=" + timestampMs + ", author=" + author + ", text=" + text + ")";
    }
}
