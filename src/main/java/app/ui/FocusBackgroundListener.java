/*
 * Redraws a text view's background each time its focus changes. Kind 0 builds a FocusBackground
 * from the focus flag, and any other kind builds a card background that also shows whether the
 * view is selected.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class FocusBackgroundListener implements View.OnFocusChangeListener {
    public final int kind;
    public final TextView view;
    public final MainActivity activity;

    public FocusBackgroundListener(int i, TextView textView, MainActivity mainActivity) {
        this.kind = i;
        this.view = textView;
        this.activity = mainActivity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        int i = this.kind;
        MainActivity mainActivity = this.activity;
        View view = this.view;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(mainActivity, "context");
                view.setBackground(new FocusBackground(mainActivity, hasFocus, false, false));
                return;
            default:
                // isSelected is read only at the moment focus changes, so a change in selection
                // alone does not redraw this background until focus moves again.
                view.setBackground(DialogHelper.createCardBackground(mainActivity, hasFocus, view.isSelected(), 8));
                return;
        }
    }
}
