package app.ui;

/**
 * One instance per option. The index is fixed when the instance is built.
 */
public final class IndexedCallback implements h1.a_2 {
    public final OptionGroup owner;
    public final int index;

    public IndexedCallback(OptionGroup owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final Object b() {
        // Reports the stored index to the owner's selection callback.
        this.owner.onSelect.a(this.index);
        return U0.h_2.a;
    }
}
