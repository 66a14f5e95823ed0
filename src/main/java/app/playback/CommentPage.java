package app.playback;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/** One window of bullet comments and where the next window starts. */
public final class CommentPage {
    public final List comments;
    public final long nextStartMs;

    public CommentPage(List comments, long nextStartMs) {
        Intrinsics.checkNotNullParameter(comments, "comments");
        this.comments = comments;
        this.nextStartMs = nextStartMs;
    }
}
