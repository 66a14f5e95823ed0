package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import kotlin.jvm.internal.Ref;

/**
 * The vertical container of a bottom sheet. Its height is capped below the status bar: the screen
 * height less the top inset (kept current by the sheet's insets handler) and a 24dp gap.
 */
public final class SizedLinearLayout extends LinearLayout {
    public final Ref.IntRef topInset;

    public SizedLinearLayout(Context context, Ref.IntRef topInset) {
        super(context);
        this.topInset = topInset;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int maxHeight = getResources().getDisplayMetrics().heightPixels - topInset.element - (int) (24 * density);
        if (maxHeight > 0) {
            int available = View.MeasureSpec.getSize(heightMeasureSpec);
            int mode = View.MeasureSpec.getMode(heightMeasureSpec);
            int cap = mode == View.MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(available, maxHeight);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(cap, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
