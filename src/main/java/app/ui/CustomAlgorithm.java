/*
 * Immutable value of three strings, id, label and endpoint, compared and hashed over all three, so
 * instances with equal strings behave as the same key in maps and sets.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class CustomAlgorithm {
    public final String id;
    public final String label;
    public final String endpoint;

    public CustomAlgorithm(String id, String label, String endpoint) {
        // A null argument throws here, so equals and hashCode can use the strings without null
        // checks.
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(label, "label");
        Intrinsics.checkNotNullParameter(endpoint, "endpoint");
        this.id = id;
        this.label = label;
        this.endpoint = endpoint;
    }

    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof CustomAlgorithm))
            return false;
        CustomAlgorithm other = (CustomAlgorithm) obj;
        return Intrinsics.areEqual(this.id, other.id)
                && Intrinsics.areEqual(this.label, other.label)
                && Intrinsics.areEqual(this.endpoint, other.endpoint);
    }

    public final int hashCode() {
        // Same as h = (id * 31 + label) * 31 + endpoint; each field gets a different power of 31,
        // so swapping id and label usually changes the hash.
        return this.endpoint.hashCode() + (this.id.hashCode() * 31 + this.label.hashCode()) * 31;
    }

    public final String toString() {
        return "CustomAlgorithm(id=" + this.id + ", label=" + this.label + ", endpoint="
                + this.endpoint + ")";
    }
}
