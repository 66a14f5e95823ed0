/*
 * Pairs two Kotlin Function0 callbacks, apply and discard, as a value type. Equality compares both
 * with Intrinsics.areEqual, and hashCode combines them as 31 times apply's hash plus discard's
 * hash.
 */
package app.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * 一次延迟 UI 操作: apply 为应用回调, discard 为丢弃回调.
 */
public final class DeferredUi {

    public final Function0 apply;
    public final Function0 discard;

    public DeferredUi(Function0 apply, Function0 discard) {
        this.apply = apply;
        this.discard = discard;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DeferredUi)) {
            return false;
        }
        DeferredUi other = (DeferredUi) obj;
        if (!Intrinsics.areEqual(apply, other.apply)) {
            return false;
        }
        return Intrinsics.areEqual(discard, other.discard);
    }

    @Override
    public int hashCode() {
        // Unlike equals, which tolerates null callbacks, this throws NullPointerException if
        // either field is null.
        int result = apply.hashCode() * 31;
        return discard.hashCode() + result;
    }

    @Override
    public String toString() {
        return "DeferredUi(apply=" + apply + ", discard=" + discard + ")";
    }
}
