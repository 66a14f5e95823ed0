/*
 * Groups the views, update function, pager and current state of a phone catalog into one value
 * object. Only the state can be reassigned after construction. equals, hashCode and toString all
 * cover every field in declaration order. Fields are compared with Intrinsics.areEqual, which
 * treats two nulls as equal.
 */
package app.ui;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;

public final class RetainedPhoneCatalog {
    public final FrameLayout frame;
    public final LinearLayout nav;
    public final EpisodeListView scroll;
    public final RefreshLayout refreshLayout;
    public final Function1 update;
    /**
     * This is the only non-final field. Reassigning it changes equals and hashCode, so an instance
     * used as a map key or set member would no longer be found after the change.
     */
    public CatalogState state;
    public final PagerHost pager;

    public RetainedPhoneCatalog(FrameLayout frame, LinearLayout linearLayout, EpisodeListView scroll, RefreshLayout refreshLayout, Function1 update, CatalogState catalogState, PagerHost pager) {
        // Only frame and nav are checked here. scroll, refreshLayout and pager may be null and
        // count as 0 in hashCode. hashCode calls update and state directly, so both must be
        // non-null.
        Intrinsics.checkNotNullParameter(frame, "frame");
        Intrinsics.checkNotNullParameter(linearLayout, "nav");
        this.frame = frame;
        this.nav = linearLayout;
        this.scroll = scroll;
        this.refreshLayout = refreshLayout;
        this.update = update;
        this.state = catalogState;
        this.pager = pager;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RetainedPhoneCatalog)) {
            return false;
        }
        RetainedPhoneCatalog retainedPhoneCatalog = (RetainedPhoneCatalog) obj;
        // Each field is compared in declaration order, and the method returns false at the first
        // mismatch.
        if (!Intrinsics.areEqual(this.frame, retainedPhoneCatalog.frame)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.nav, retainedPhoneCatalog.nav)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.scroll, retainedPhoneCatalog.scroll)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.refreshLayout, retainedPhoneCatalog.refreshLayout)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.update, retainedPhoneCatalog.update)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.state, retainedPhoneCatalog.state)) {
            return false;
        }
        if (Intrinsics.areEqual(this.pager, retainedPhoneCatalog.pager)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Starts the usual 31-multiplier fold: (frame*31 + nav)*31, then adds scroll, counting a
        // null scroll as 0.
        int h = (this.nav.hashCode() + (this.frame.hashCode() * 31)) * 31;
        EpisodeListView episodeListView = this.scroll;
        int i = 0;
        int hashCode = (h + (episodeListView == null ? 0 : episodeListView.hashCode())) * 31;
        RefreshLayout refreshLayout = this.refreshLayout;
        if (refreshLayout != null) {
            i = refreshLayout.hashCode();
        }
        // Continues the fold: ((((prev + refreshLayout)*31 + update)*31 + state)*31) + pager. Null
        // refreshLayout and null pager each add 0.
        return (this.pager == null ? 0 : this.pager.hashCode()) + ((this.state.hashCode() + ((this.update.hashCode() + ((hashCode + i) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // Produces output of the form RetainedPhoneCatalog(frame=…, nav=…, …, pager=…), using each
        // field's own toString, which prints "null" for null fields.
        StringBuilder sb = new StringBuilder("RetainedPhoneCatalog(frame=");
        sb.append(this.frame);
        sb.append(", nav=");
        sb.append(this.nav);
        sb.append(", scroll=");
        sb.append(this.scroll);
        sb.append(", refreshLayout=");
        sb.append(this.refreshLayout);
        sb.append(", update=");
        sb.append(this.update);
        sb.append(", state=");
        sb.append(this.state);
        sb.append(", pager=");
        sb.append(this.pager);
        sb.append(')');
        return sb.toString();
    }
}
