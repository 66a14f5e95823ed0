/*
 * Immutable value holding a focus key, an optional shelf, a column, a row and a map of integers by
 * key. It offers a copy helper that changes only the column, and field-by-field equality and
 * hashing.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class Position {
    public final String focus;
    public final String shelf;
    public final int column;
    public final int row;
    /**
     * Must be non-null, because equals and hashCode call methods on it directly.
     */
    public final Map<String, Integer> horizontal;

    public Position(String focus, String shelf, int column, int row, Map horizontal) {
        Intrinsics.checkNotNullParameter(focus, "focus");
        this.focus = focus;
        this.shelf = shelf;
        this.column = column;
        this.row = row;
        this.horizontal = horizontal;
    }

    /**
     * Copies every field except column, which takes the given value. The new instance shares the
     * same map reference.
     */
    public static Position withColumn(Position position, int column) {
        String focus = position.focus;
        String shelf = position.shelf;
        int row = position.row;
        Map horizontal = position.horizontal;
        Intrinsics.checkNotNullParameter(focus, "focus");
        return new Position(focus, shelf, column, row, horizontal);
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof Position) {
                Position position = (Position) o;
                if (Intrinsics.areEqual(focus, position.focus) && Intrinsics.areEqual(shelf, position.shelf) && column == position.column && row == position.row && horizontal.equals(position.horizontal)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = focus.hashCode() * 31;
        String s = this.shelf;
        // shelf may be null, and then contributes 0 to the hash.
        int seeded = (result + (s == null ? 0 : s.hashCode())) * 31;
        int combined = (seeded + column) * 31;
        // The extra "* 31 + 0" step keeps a fixed slot for the vertical value, which toString
        // always reports as 0.
        int combined2 = ((combined + row) * 31 + 0) * 31;
        return horizontal.hashCode() + combined2;
    }

    @Override
    public final String toString() {
        return new StringBuilder("Position(focus=").append(focus).append(", shelf=").append(shelf).append(", column=").append(column).append(", row=").append(row).append(", vertical=0, horizontal=").append(horizontal).append(")").toString();
    }
}
