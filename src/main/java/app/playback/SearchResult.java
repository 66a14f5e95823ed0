/*
 * Holds a hot-search answer as two lists and exposes the guesses a second time as items. Equality,
 * hashing and the text form all come from guesses and boards alone.
 */
package app.playback;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/** The hot-search answer: the "guess you search" series (SearchItem) and the boards (HotSearchBoard). */
public final class SearchResult {
    public final List guesses;
    public final List boards;
    public final List items;

    public SearchResult(List guesses, List boards) {
        Intrinsics.checkNotNullParameter(guesses, "guesses");
        Intrinsics.checkNotNullParameter(boards, "boards");
        this.guesses = guesses;
        this.boards = boards;
        // items is the same list object as guesses, so a change made through either name shows in
        // both.
        this.items = guesses;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SearchResult)) return false;
        SearchResult result = (SearchResult) other;
        return guesses.equals(result.guesses) && boards.equals(result.boards);
    }

    @Override
    public final int hashCode() {
        // Combines the two list hashes with the factor 31, keeping hashCode consistent with
        // equals.
        return guesses.hashCode() * 31 + boards.hashCode();
    }

    @Override
    public final String toString() {
        return "SearchResult(guesses=" + guesses + ", boards=" + boards + ")";
    }
}
