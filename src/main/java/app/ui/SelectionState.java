/*
 * Mutable holder for a set of selected keys and a map of entries. Both start empty and keep
 * insertion order.
 */
package app.ui;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public final class SelectionState {
    public final LinkedHashSet selected = new LinkedHashSet<>();
    public final LinkedHashMap entries = new LinkedHashMap<>();

    public SelectionState() {
    }
}
