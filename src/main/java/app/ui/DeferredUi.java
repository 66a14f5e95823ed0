package app.ui;

import h1.a_2;
import i1.f_2;

/**
 * 一次延迟 UI 操作: apply 为应用回调, discard 为丢弃回调.
 */
public final class DeferredUi {

    public final a_2 apply;
    public final a_2 discard;

    public DeferredUi(a_2 apply, a_2 discard) {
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
        if (!f_2.a(apply, other.apply)) {
            return false;
        }
        return f_2.a(discard, other.discard);
    }

    @Override
    public int hashCode() {
        // Result is apply.hashCode() * 31 + discard.hashCode(). Both fields must therefore be
        // non-null when this is called.
        int result = apply.hashCode() * 31;
        return discard.hashCode() + result;
    }

    @Override
    public String toString() {
        return "DeferredUi(apply=" + apply + ", discard=" + discard + ")";
    }
}
