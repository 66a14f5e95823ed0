/*
 * Value holder for a catalog page's views, content type, navigation entries and focus state.
 * Besides the constructor it has only equals, hashCode and toString, which all use every field in
 * constructor order. All fields are final, so the references never change after construction.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.playback.ItemType;

import java.util.List;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;

public final class RetainedCatalog {
    public final HomeFeedView home;
    public final EpisodeListAdapter adapter;
    public final ItemType contentType;
    public final int focusPosition;
    public final boolean focusOwned;
    public final View focus;
    /**
     * types and nav are raw Map and List, so equality depends on their elements' equals.
     */
    public final Map types;
    public final View page;
    public final int pendingFocusPosition;
    public final TextView rankSubtitle;
    public final View rankRefresh;
    public final View rankSwitch;
    public final RecyclerView recycler;
    public final List nav;

    /**
     * Only contentType is null-checked. page, nav and types are dereferenced directly in equals
     * and hashCode, so they must be non-null too; the other object fields may be null.
     */
    public RetainedCatalog(View page, ItemType contentType, HomeFeedView home, RecyclerView recycler, EpisodeListAdapter adapter, List nav, Map types, View rankSwitch, View rankRefresh, TextView rankSubtitle, View focus, boolean focusOwned, int focusPosition, int pendingFocusPosition) {
        Intrinsics.checkNotNullParameter(contentType, "contentType");
        this.page = page;
        this.contentType = contentType;
        this.home = home;
        this.recycler = recycler;
        this.adapter = adapter;
        this.nav = nav;
        this.types = types;
        this.rankSwitch = rankSwitch;
        this.rankRefresh = rankRefresh;
        this.rankSubtitle = rankSubtitle;
        this.focus = focus;
        this.focusOwned = focusOwned;
        this.focusPosition = focusPosition;
        this.pendingFocusPosition = pendingFocusPosition;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof RetainedCatalog) {
                RetainedCatalog other = (RetainedCatalog) obj;
                // contentType is compared by reference. The views compare through equals, which
                // for a View is identity unless a subclass overrides it. nav and types compare by
                // contents.
                if (this.page.equals(other.page) && this.contentType == other.contentType && Intrinsics.areEqual(this.home, other.home) && Intrinsics.areEqual(this.recycler, other.recycler) && Intrinsics.areEqual(this.adapter, other.adapter) && this.nav.equals(other.nav) && this.types.equals(other.types) && Intrinsics.areEqual(this.rankSwitch, other.rankSwitch) && Intrinsics.areEqual(this.rankRefresh, other.rankRefresh) && Intrinsics.areEqual(this.rankSubtitle, other.rankSubtitle) && Intrinsics.areEqual(this.focus, other.focus) && this.focusOwned == other.focusOwned && this.focusPosition == other.focusPosition && this.pendingFocusPosition == other.pendingFocusPosition) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Each field folds in as hash = hash * 31 + fieldHash, in the order equals checks them,
        // with null fields counting 0; this keeps hashCode consistent with equals.
        int hash = ((this.page.hashCode() * 31) + this.contentType.hashCode()) * 31;
        HomeFeedView home = this.home;
        int hashCode = 0;
        int hash2 = (hash + (home == null ? 0 : home.hashCode())) * 31;
        RecyclerView recyclerView = this.recycler;
        EpisodeListAdapter adapter = this.adapter;
        // 961 = 31 * 31: the always-null preview slot contributes 0.
        int hashCode2 = (((hash2 + (recyclerView == null ? 0 : recyclerView.hashCode())) * 31) + (adapter == null ? 0 : adapter.hashCode())) * 961;
        List list = this.nav;
        int hashCode3 = (((hashCode2 + list.hashCode()) * 31) + this.types.hashCode()) * 31;
        View view = this.rankSwitch;
        int hashCode4 = (hashCode3 + (view == null ? 0 : view.hashCode())) * 31;
        View view2 = this.rankRefresh;
        int hashCode5 = (hashCode4 + (view2 == null ? 0 : view2.hashCode())) * 31;
        TextView textView = this.rankSubtitle;
        int hashCode6 = (hashCode5 + (textView == null ? 0 : textView.hashCode())) * 31;
        View view3 = this.focus;
        if (view3 != null) {
            hashCode = view3.hashCode();
        }
        // The last three fields fold in the same way. Boolean.hashCode gives 1231 for true and
        // 1237 for false, and Integer.hashCode is the value itself.
        return Integer.hashCode(this.pendingFocusPosition) + (((hashCode6 + hashCode) * 31 + Boolean.hashCode(this.focusOwned)) * 31 + this.focusPosition) * 31;
    }

    @Override
    public final String toString() {
        // Prints the fields in the same order, with a fixed "preview=null" in the slot that
        // hashCode counts as 0.
        StringBuilder sb = new StringBuilder("RetainedCatalog(page=");
        sb.append(this.page);
        sb.append(", contentType=");
        sb.append(this.contentType);
        sb.append(", home=");
        sb.append(this.home);
        sb.append(", recycler=");
        sb.append(this.recycler);
        sb.append(", adapter=");
        sb.append(this.adapter);
        sb.append(", preview=null, nav=");
        sb.append(this.nav);
        sb.append(", types=");
        sb.append(this.types);
        sb.append(", rankSwitch=");
        sb.append(this.rankSwitch);
        sb.append(", rankRefresh=");
        sb.append(this.rankRefresh);
        sb.append(", rankSubtitle=");
        sb.append(this.rankSubtitle);
        sb.append(", focus=");
        sb.append(this.focus);
        sb.append(", focusOwned=");
        sb.append(this.focusOwned);
        sb.append(", focusPosition=");
        sb.append(this.focusPosition);
        sb.append(", pendingFocusPosition=");
        sb.append(this.pendingFocusPosition);
        sb.append(')');
        return sb.toString();
    }
}
