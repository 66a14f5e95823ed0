/*
 * Holds one hot-search board as a value of name, ranked items and topics; all three must be
 * non-null, and equality, hashing and text form use all of them.
 */
package app.playback;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/** One hot-search board: its name, its ranked series (SearchItem) and its topics (HotSearchTopic). */
public final class HotSearchBoard {
    public final String name;
    public final List items;
    public final List topics;

    public HotSearchBoard(String name, List items, List topics) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(topics, "topics");
        this.name = name;
        // The lists are kept as passed, so later changes by the caller show through this board and
        // its hashCode.
        this.items = items;
        this.topics = topics;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof HotSearchBoard)) return false;
        HotSearchBoard board = (HotSearchBoard) other;
        // List equality depends on order, so the same series ranked differently makes the boards
        // unequal.
        return name.equals(board.name) && items.equals(board.items) && topics.equals(board.topics);
    }

    @Override
    public final int hashCode() {
        return (name.hashCode() * 31 + items.hashCode()) * 31 + topics.hashCode();
    }

    @Override
    public final String toString() {
        return "HotSearchBoard(name=" + name + ", items=" + items + ", topics=" + topics + ")";
    }
}
