/*
 * Restyles a text view whenever its focus changes, using one of two looks chosen by mode. Mode 0
 * swaps in a FocusBackground built from the focus flag. Any other mode uses a stroked ThemePalette
 * drawable and also switches the text color.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import kotlin.jvm.internal.Intrinsics;

public final class FocusStyleListener implements View.OnFocusChangeListener {
    public final int mode;
    public final TextView view;
    public final Activity context;

    public FocusStyleListener(TextView textView, Activity activity, int i) {
        this.mode = i;
        this.view = textView;
        this.context = activity;
    }

    @Override
    public final void onFocusChange(View focusedView, boolean hasFocus) {
        int i = this.mode;
        TextView textView = this.view;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(this.context, "context");
                // The other two FocusBackground flags stay false; only the focus state varies
                // here.
                textView.setBackground(new FocusBackground(this.context, hasFocus, false, false));
                // invalidate requests a redraw so the new background shows immediately.
                textView.invalidate();
                return;
            default:
                // The fill follows focus (sheet color when focused, border color when not), and
                // the stroke always uses the border color.
                textView.setBackground(ThemePalette.createStrokedDrawable(this.context, hasFocus ? ThemePalette.getSheetColor() : ThemePalette.getBorderColor(), ThemePalette.getBorderColor(), 16));
                // Focused text uses the primary text color; unfocused text is white (-1).
                textView.setTextColor(hasFocus ? ThemePalette.getPrimaryTextColor() : -1);
                return;
        }
    }
}
