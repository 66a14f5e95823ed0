/*
 * Immutable value describing a tab by key, label and icon, with equality, hashing and a string
 * form over all three fields.
 */
package app.ui;


public final class TabKey {

    public final String key;

    public final String label;

    public final int icon;

    public TabKey(int icon, String key, String label) {
        this.key = key;
        this.label = label;
        this.icon = icon;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof TabKey) {
                TabKey tabKey = (TabKey) other;
                // Equality needs all three fields to match; the key and label must be non-null,
                // since equals and hashCode call methods on them.
                if (this.key.equals(tabKey.key) && this.label.equals(tabKey.label) && this.icon == tabKey.icon) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash mixes key, label and icon as (key * 31 + label) * 31 + icon, so objects that
        // are equal by equals get equal hashes.
        int c = (this.key.hashCode() * 31 + this.label.hashCode()) * 31;
        return Integer.hashCode(this.icon) + c;
    }

    @Override
    public final String toString() {
        StringBuilder p = new StringBuilder("Tab(key=").append(this.key).append(", label=").append(this.label).append(", icon=");
        p.append(this.icon);
        p.append(")");
        return p.toString();
    }
}
