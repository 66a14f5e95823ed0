/*
 * Immutable triple of an integer tag, a non-null value and a type string, with equality, hashing
 * and text form over all three.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

public final class TaggedField {
    public final int tag;
    public final Object value;
    public final String type;

    public TaggedField(int tag, Object value, String fieldName) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.value = value;
        this.type = fieldName;
        this.tag = tag;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof TaggedField) {
            final TaggedField field = (TaggedField) obj;
            return tag == field.tag && Intrinsics.areEqual(value, field.value) && type.equals(field.type);
        }
        return false;
    }

    public final int hashCode() {
        // Computes 31 * (31 * tag + value hash) + type hash, so equal fields get equal hashes.
        return type.hashCode() + (value.hashCode() + (Integer.hashCode(tag) * 31)) * 31;
    }

    public final String toString() {
        // Printed with the prefix Field rather than the class name.
        final StringBuilder sb = new StringBuilder("Field(tag=");
        sb.append(tag).append(", value=");
        sb.append(value).append(", type=");
        return sb.append(type).append(")").toString();
    }
}
