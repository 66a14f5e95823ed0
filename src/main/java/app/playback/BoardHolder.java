/*
 * Mutable holder for a board that must be non-null, plus a state and an index that start as null
 * and 0.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

public final class BoardHolder {

    public MobileRankCursor state;
    public int index;
    public Board board;

    public BoardHolder(Board board) {
        Intrinsics.checkNotNullParameter(board, "board");
        this.board = board;
    }
}
