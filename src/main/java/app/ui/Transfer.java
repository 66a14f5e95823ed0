/*
 * Immutable value record of a transfer: a non-null id, a number and two byte counts, with
 * equality, hashing and text form built from all four fields.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class Transfer {
    public final String id;
    public final int number;
    public final long bytes;
    public final long totalBytes;

    public Transfer(String id, int number, long bytes, long totalBytes) {
        // A null id fails right away, which also keeps hashCode from dereferencing null.
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        this.number = number;
        this.bytes = bytes;
        this.totalBytes = totalBytes;
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        }

        if(!(other instanceof Transfer)) {
            return false;
        }

        if(!Intrinsics.areEqual(this.id, ((Transfer)other).id)) {
            return false;
        }

        if(this.number != ((Transfer)other).number) {
            return false;
        }

        if(this.bytes != ((Transfer)other).bytes) {
            return false;
        }

        return this.totalBytes == ((Transfer)other).totalBytes;
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31 in the order id, number, bytes, totalBytes, so
        // transfers that are equal under equals also hash equally.
        return Long.hashCode(this.totalBytes) + ((this.id.hashCode() * 0x1F + Integer.hashCode(this.number)) * 0x1F + Long.hashCode(this.bytes)) * 0x1F;
    }

    @Override
    public String toString() {
        return "Transfer(id=" + this.id + ", number=" + this.number + ", bytes=" + this.bytes + ", totalBytes=" + this.totalBytes + ")";
    }
}
