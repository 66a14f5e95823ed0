/*
 * Records which VideoSourceKind produced an endpoint and when. kind is required, while endpoint
 * may be null.
 */
package app.playback;

import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;

public final class EndpointResult {

    public final VideoSourceKind kind;
    public final String endpoint;
    public final long at;

    public EndpointResult(VideoSourceKind kind, String endpoint, long at) {
        Intrinsics.checkNotNullParameter(kind, "kind");
        this.kind = kind;
        this.endpoint = endpoint;
        this.at = at;
    }

    /**
     * kind compares by identity, which is correct for enum constants; endpoint compares in a
     * null-safe way through areEqual.
     */
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EndpointResult)) {
            return false;
        }
        EndpointResult other = (EndpointResult) o;
        if (kind != other.kind) {
            return false;
        }
        if (!Intrinsics.areEqual(endpoint, other.endpoint)) {
            return false;
        }
        if (at != other.at) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Objects.hashCode hashes a null endpoint as 0, so a result without an endpoint still
        // hashes. The at value is added last, unmultiplied.
        return Long.hashCode(at)
                + (kind.hashCode() * 31 + Objects.hashCode(endpoint)) * 31;
    }

    public final String toString() {
        // toString labels the value Success, not with the class name.
        return "Success(kind=" + kind + ", endpoint=" + endpoint + ", at=" + at + ")";
    }
}
