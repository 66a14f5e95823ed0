/*
 * Immutable value that holds an algorithm's id, label, mode and optional endpoint, with equality,
 * hashing and text built from all four fields.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;


public final class Algorithm {
    public final String endpoint;
    public final String id;
    public final String label;
    public final AlgorithmMode mode;

    /**
     * Only id and label are checked for null; mode and endpoint are stored as given, and a null
     * endpoint is allowed.
     */
    public Algorithm(String id, String label, AlgorithmMode mode, String str) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(label, "label");
        this.id = id;
        this.label = label;
        this.mode = mode;
        this.endpoint = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Algorithm)) {
            return false;
        }
        Algorithm algorithm = (Algorithm) obj;
        if (!Intrinsics.areEqual(this.id, algorithm.id) || !Intrinsics.areEqual(this.label, algorithm.label) || this.mode != algorithm.mode || !Intrinsics.areEqual(this.endpoint, algorithm.endpoint)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the fields as ((id*31 + label)*31 + mode)*31, then adds the endpoint's hash,
        // counting 0 when the endpoint is null, so equal instances with null endpoints hash alike.
        int hashCode = (this.mode.hashCode() + (this.id.hashCode() * 31 + this.label.hashCode()) * 31) * 31;
        String str = this.endpoint;
        return hashCode + (str == null ? 0 : str.hashCode());
    }

    @Override
    public final String toString() {
        return "Algorithm(id=" + this.id + ", label=" + this.label + ", mode=" + this.mode + ", endpoint=" + this.endpoint + ")";
    }
}
