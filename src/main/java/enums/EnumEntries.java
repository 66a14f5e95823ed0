/*
 * Read-only List view over an array of enum constants that uses each element's ordinal as its
 * index. contains and indexOf read the slot at the element's ordinal and compare by identity, so
 * they take constant time and assume entries[i] has ordinal i.
 */
package enums;

import kotlin.jvm.internal.Intrinsics;




import java.io.Serializable;
import java.util.List;

public final class EnumEntries extends kotlin.collections.AbstractList implements Serializable, List, kotlin.enums.EnumEntries {
    public final Enum[] entries;

    public EnumEntries(Enum[] entries) {
        super();
        this.entries = entries;
    }

    @Override
    public final int getSize() {
        return this.entries.length;
    }

    @Override
    public final boolean contains(Object obj) {
        // Non-enum arguments, including null, are never members.
        if (!(obj instanceof Enum)) {
            return false;
        }
        Enum element = (Enum) obj;
        Intrinsics.checkNotNullParameter(element, "element");
        int ordinal = element.ordinal();
        Enum entry = null;
        if (ordinal >= 0) {
            Enum[] array = this.entries;
            if (ordinal < array.length) {
                entry = array[ordinal];
            }
        }
        // Identity rather than equals rejects a constant of another enum type whose ordinal falls
        // in range: a foreign constant with ordinal 1 finds entries[1] but is a different object,
        // so the result is false.
        return entry == element;
    }

    @Override
    public final Object get(int i) {
        Enum[] array = this.entries;
        int length = array.length;
        if (i >= 0 && i < length) {
            return array[i];
        }
        throw new IndexOutOfBoundsException(("index: " + i + ", size: " + length));
    }

    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof Enum)) {
            return -1;
        }
        Enum element = (Enum) obj;
        Intrinsics.checkNotNullParameter(element, "element");
        int ordinal = element.ordinal();
        Enum entry = null;
        if (ordinal >= 0) {
            Enum[] array = this.entries;
            if (ordinal < array.length) {
                entry = array[ordinal];
            }
        }
        if (entry != element) {
            return -1;
        }
        return ordinal;
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof Enum)) {
            return -1;
        }
        Enum element = (Enum) obj;
        Intrinsics.checkNotNullParameter(element, "element");
        // Each constant occurs once, so the last index equals the first.
        return indexOf(element);
    }
}
