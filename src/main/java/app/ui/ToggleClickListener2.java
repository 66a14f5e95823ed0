/*
 * Click listener that calls `MainActivity.loadDeviceSettings` with the `enabled` flag and label
 * fixed at construction, so every click passes the same arguments.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;

public final class ToggleClickListener2 implements View.OnClickListener {
    public final boolean enabled;
    public final MainActivity activity;
    public final TextView label;

    public ToggleClickListener2(boolean enabled, MainActivity activity, TextView textView) {
        this.enabled = enabled;
        this.activity = activity;
        this.label = textView;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        TextView textView = this.label;
        MainActivity.loadDeviceSettings(activity, this.enabled, textView);
    }
}
