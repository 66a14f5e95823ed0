package app.ui;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Ref;

/**
 * A bottom sheet's insets handler (top, bottom, keyboard bottom), as RefreshQrAction variant 3:
 * a changed top inset is stored for the sheet's height cap and relayouts it; the bottom padding
 * clears the taller of navigation bar and keyboard plus 20dp.
 */
public final class SheetInsetsHandler implements Function3 {
    public final Ref.IntRef topInset;
    public final SizedLinearLayout view;
    public final Activity activity;

    public SheetInsetsHandler(Ref.IntRef topInset, SizedLinearLayout view, Activity activity) {
        this.topInset = topInset;
        this.view = view;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object top, Object bottom, Object imeBottom) {
        if (topInset.element != (Integer) top) {
            topInset.element = (Integer) top;
            view.requestLayout();
        }
        int margin = (int) (activity.getResources().getDisplayMetrics().density * 20f);
        int paddingBottom = Math.max((Integer) bottom, (Integer) imeBottom) + margin;
        if (view.getPaddingBottom() != paddingBottom) {
            view.setPadding(margin, 0, margin, paddingBottom);
        }
        return Unit.INSTANCE;
    }
}
