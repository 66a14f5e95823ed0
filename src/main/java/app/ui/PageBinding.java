/*
 * Groups one page's frame, scroll view, episode binder and loading renderer into a value object.
 * Equality, hashing and the text form are built from those four fields. root is the same frame
 * object under a second name.
 */
package app.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import kotlin.jvm.internal.Intrinsics;


public final class PageBinding {
    public final View frame;
    public final ScrollView scroll;
    public final EpisodeBinder update;
    public final LoadingRenderer loading;
    /** frame under the name the detail's season switch reads it by (ClickHandler 2). */
    public final View root;

    public PageBinding(FrameLayout frame, ScrollView scroll, EpisodeBinder update, LoadingRenderer loading) {
        // Only frame is null-checked; scroll, update and loading are expected to be non-null,
        // because equals and hashCode call methods on them directly.
        Intrinsics.checkNotNullParameter(frame, "frame");
        this.frame = frame;
        // root always holds the same object as frame, so leaving it out of equals, hashCode and
        // toString loses nothing.
        this.root = frame;
        this.scroll = scroll;
        this.update = update;
        this.loading = loading;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof PageBinding) && Intrinsics.areEqual(this.frame, ((PageBinding) obj).frame) && this.scroll.equals(((PageBinding) obj).scroll) && this.update.equals(((PageBinding) obj).update) && this.loading.equals(((PageBinding) obj).loading);
    }

    public final int hashCode() {
        int hashCode = this.frame.hashCode() * 31;
        ScrollView scrollView = this.scroll;
        // This expands to ((frame*31 + scroll)*31 + update)*31 + loading. It uses the same four
        // fields that equals compares, so equal bindings give equal hashes.
        return this.loading.hashCode() + ((this.update.hashCode() + ((scrollView.hashCode() + hashCode) * 31)) * 31);
    }

    public final String toString() {
        View frameView = this.frame;
        ScrollView scrollView = this.scroll;
        EpisodeBinder episodeBinder = this.update;
        LoadingRenderer loadingRenderer = this.loading;
        StringBuilder sb2 = new StringBuilder("PageBinding(frame=");
        sb2.append(frameView);
        sb2.append(", scroll=");
        sb2.append(scrollView);
        sb2.append(", update=");
        sb2.append(episodeBinder);
        sb2.append(", loading=");
        sb2.append(loadingRenderer);
        sb2.append(")");
        return sb2.toString();
    }
}
