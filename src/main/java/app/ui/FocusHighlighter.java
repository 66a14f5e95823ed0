/*
 * Focus listener that switches a text view's card background between its focused and unfocused
 * styles. When the view gains focus, it also writes its fixed string into the activity's lastTitle
 * field.
 */
package app.ui;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;

public final class FocusHighlighter implements View.OnFocusChangeListener {
    public final TextView focusView;
    public final MainActivity activity;
    public final String value;

    public FocusHighlighter(TextView textView, MainActivity mainActivity, String str) {
        this.focusView = textView;
        this.activity = mainActivity;
        this.value = str;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        MainActivity mainActivity = this.activity;
        GradientDrawable gradientDrawable = DialogHelper.createCardBackground(mainActivity, hasFocus, false, 12);
        this.focusView.setBackground(gradientDrawable);
        if (hasFocus) {
            // Losing focus leaves lastTitle unchanged, so it keeps the string of the most recently
            // focused view.
            mainActivity.lastTitle = this.value;
        }
    }
}
