/*
 * Runs a catalog scroll and focus restore a single time, on the host view's next layout pass, by
 * handing the stored list and position to MainActivity.restoreCatalogFocus.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvaza.nativeapp.MainActivity;
import kotlin.jvm.internal.Intrinsics;


/** Restores catalog scroll and focus on the host view's next layout. */
public final class ScrollRestoreListener2 implements View.OnLayoutChangeListener {

    public final MainActivity activity;
    public final RecyclerView list;
    public final int position;

    public ScrollRestoreListener2(MainActivity activity, RecyclerView list, int position) {
        this.activity = activity;
        this.list = list;
        this.position = position;
    }

    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Removed first, so later layouts do not re-run the restore and move the user's scroll or
        // focus again.
        view.removeOnLayoutChangeListener(this);
        MainActivity activity = this.activity;
        RecyclerView list = this.list;
        int position = this.position;
        MainActivity.restoreCatalogFocus(activity, list, position);
    }
}
