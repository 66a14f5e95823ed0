package app.ui;

import kotlin.jvm.functions.Function1;

/**
 * A row of options on a TV settings screen: IndexedCallback reports a picked option's index to
 * onSelect, and FocusChangeRelay remembers the last focused option so focus can return to it.
 */
public final class OptionGroup {
    public final Function1 onSelect;
    public int focusedIndex;

    public OptionGroup(int selectedIndex, Function1 onSelect) {
        this.focusedIndex = selectedIndex;
        this.onSelect = onSelect;
    }
}
