/*
 * Restyles a view when its focus changes, and kind chooses how. Kind 0 redraws a LinearLayout
 * background from theme colours, kind 1 passes a TextView to ChipStyler, and any other kind passes
 * the view to MainActivity.setCardBackground. The view and target given at construction must have
 * the types that kind casts them to, or the first focus change throws ClassCastException.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int kind;
    public final View view;
    public final Object target;
    public final boolean flag;

    public FocusChangeListener(View view, Object target, boolean flag, int kind) {
        this.kind = kind;
        this.view = view;
        this.target = target;
        this.flag = flag;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        int fillColor;
        int kind = this.kind;
        boolean flag = this.flag;
        Object target = this.target;
        View ownerView = this.view;
        switch (kind) {
            case 0:
                LinearLayout linearLayout = (LinearLayout) ownerView;
                Activity activity = (Activity) target;
                if (hasFocus) {
                    fillColor = ThemePalette.getSheetColor();
                } else {
                    fillColor = ThemePalette.getPanelColor();
                }
                int strokeColor;
                // The fill colour follows focus alone, but the stroke keeps the border colour
                // while flag is set. The outline colour shows only when neither focus nor flag is
                // set.
                if (hasFocus || flag) {
                    strokeColor = ThemePalette.getBorderColor();
                } else {
                    strokeColor = ThemePalette.getOutlineColor();
                }
                linearLayout.setBackground(ThemePalette.createStrokedDrawable(activity, fillColor, strokeColor, 15));
                return;
            case 1:
                ChipStyler.style((TextView) ownerView, (ChipStyler) target, flag, hasFocus);
                return;
            default:
                MainActivity.setCardBackground(ownerView, (MainActivity) target, flag, hasFocus);
                return;
        }
    }
}
