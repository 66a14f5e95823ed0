package app.widget;

import android.content.Context;

import androidx.core.widget.NestedScrollView;

/** The phone settings page's scroll container (a NestedScrollView whose offset the page keeps). */
public class ObservedScrollView extends NestedScrollView {
    public ObservedScrollView(Context context) {
        super(context);
    }
}
