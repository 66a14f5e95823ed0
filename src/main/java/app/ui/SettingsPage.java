package app.ui;

import app.widget.ObservedScrollView;

import com.welvaza.nativeapp.MainActivity;

import java.util.ArrayList;

/**
 * The phone settings page (MainActivityTask 7), built by SettingsPageBuilder: a header with a back
 * button over a scrolling column of rows. Each row reads its value through a MainActionRunner (or ActionTask) and runs another
 * on click; switch rows use AnimatedSwitch with SwitchCheckListener. refreshBindings() re-reads
 * every row after a change, with refreshing set so the switches' listeners ignore the update.
 */
public final class SettingsPage {
    public final MainActivity activity;
    /** The scroll container of the page last built; listeners of replaced containers check it. */
    public ObservedScrollView scrollContainer;
    /** The last scroll offset, restored when the page is built again. */
    public int scrollOffset;
    /** True while refreshBindings() writes the rows. */
    public boolean refreshing;
    /** One entry per row: re-reads its supplier into its view (TextLabelHolder: a value, CallbackPair: a switch, else a Runnable). */
    final ArrayList<Object> bindings = new ArrayList<>();

    public SettingsPage(MainActivity activity) {
        this.activity = activity;
    }

    public int dpToPx(int dp) {
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }

    /** Re-reads every row's value, with refreshing set so switch listeners ignore the writes. */
    public void refreshBindings() {
        refreshing = true;
        try {
            for (Object binding : bindings) {
                if (binding instanceof TextLabelHolder) {
                    TextLabelHolder holder = (TextLabelHolder) binding;
                    holder.label.setText(String.valueOf(holder.provider.invoke()));
                } else if (binding instanceof CallbackPair) {
                    CallbackPair pair = (CallbackPair) binding;
                    pair.source.setChecked((Boolean) pair.callback.invoke());
                } else {
                    ((Runnable) binding).run();
                }
            }
        } finally {
            refreshing = false;
        }
    }

    public void refreshValues() {
        refreshBindings();
    }
}
