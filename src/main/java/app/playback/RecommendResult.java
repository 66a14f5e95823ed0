/*
 * Immutable page of recommendation results; equality, hashing and the text form cover items,
 * cursor and note, while status only mirrors note.
 */
package app.playback;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

/** A page of recommendations, the cursor of the next page (null at the end) and a diagnostic note. */
public final class RecommendResult {
    public final List items;
    public final RecommendationCursor nextCursor;
    public final String note;
    /** The note under the name the self-check reads. */
    public final String status;

    public RecommendResult(List items, RecommendationCursor nextCursor, String note) {
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(note, "note");
        this.items = items;
        this.nextCursor = nextCursor;
        this.note = note;
        // status is assigned from the same argument as note, so the two never differ, and withNote
        // changes both together.
        this.status = note;
    }

    /**
     * Builds a new result that keeps the page's items and next cursor and swaps only the note; the
     * given instance is left as it was.
     */
    public static RecommendResult withNote(RecommendResult result, String note) {
        return new RecommendResult(result.items, result.nextCursor, note);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RecommendResult)) return false;
        RecommendResult result = (RecommendResult) other;
        return items.equals(result.items) && Objects.equals(nextCursor, result.nextCursor) && note.equals(result.note);
    }

    @Override
    public final int hashCode() {
        // Mixes the three fields equals compares, so equal results hash alike; a null cursor
        // contributes 0 through Objects.hashCode.
        return (items.hashCode() * 31 + Objects.hashCode(nextCursor)) * 31 + note.hashCode();
    }

    @Override
    public final String toString() {
        return "RecommendResult(items=" + items + ", nextCursor=" + nextCursor + ", note=" + note + ")";
    }
}
