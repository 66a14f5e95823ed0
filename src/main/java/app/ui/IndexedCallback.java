/*
 * Binds an option index to its OptionGroup, so invoking this zero-argument function passes that
 * index to the group's onSelect callback and returns Unit.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class IndexedCallback implements Function0 {
    public final OptionGroup owner;
    public final int index;

    public IndexedCallback(OptionGroup owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        // Reports the stored index to the owner's selection callback.
        this.owner.onSelect.invoke(this.index);
        return Unit.INSTANCE;
    }
}
