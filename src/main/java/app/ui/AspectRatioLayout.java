/*
 * Frame layout whose height is forced from its measured width, with the ratio picked by the mode
 * given at construction.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public final class AspectRatioLayout extends FrameLayout {
    public final int ratio;

    public AspectRatioLayout(Context context, int mode) {
        super(context);
        this.ratio = mode;
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        switch (ratio) {
            case 0: {
                // Mode 0 sets an exact height of width / 0.7, truncated, so a 350 px width gives a
                // 500 px height.
                super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec((int) (View.MeasureSpec.getSize(widthSpec) / 0.7f), View.MeasureSpec.EXACTLY));
                return;
            }
            default: {
                // Any other mode divides by 0.75, so a 300 px width gives a 400 px height.
                super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec((int) (View.MeasureSpec.getSize(widthSpec) / 0.75f), View.MeasureSpec.EXACTLY));
                return;
            }
        }
    }
}
