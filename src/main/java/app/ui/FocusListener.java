/*
 * Applies focus styling to a TextView whenever its focus changes; kind 0 uses
 * MainActivity.styleOptionView and casts the activity, so it needs a MainActivity, while any other
 * kind uses DialogFactory.applyItemBackground. The two ints are passed through unchanged along
 * with the new focus state.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;

public final class FocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final TextView view;
    public final Activity activity;
    public final int x;
    public final int y;

    /**
     * The kind is the last constructor argument, after the two ints handed to the styling calls.
     */
    public FocusListener(TextView textView, Activity activity, int i, int i2, int i3) {
        this.kind = i3;
        this.view = textView;
        this.activity = activity;
        this.x = i;
        this.y = i2;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        switch (this.kind) {
            case 0:
                MainActivity.styleOptionView(this.view, (MainActivity) this.activity, this.x, this.y, z);
                return;
            default:
                DialogFactory.applyItemBackground(this.view, this.activity, this.x, this.y, z);
                return;
        }
    }
}
