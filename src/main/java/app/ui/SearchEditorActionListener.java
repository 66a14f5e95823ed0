/*
 * Editor-action listener for the search field. It submits through MainActivity.submitWordInput
 * with the same nine arguments that SearchClickListener passes, so the keyboard action and the
 * button click run the same search code.
 */
package app.ui;

import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;

import java.util.ArrayList;
import kotlin.jvm.internal.Ref;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final EditText input;
    public final MainActivity activity;
    public final ArrayList entries;
    public final ArrayList results;
    public final Ref.ObjectRef holder;
    public final ScrollView scroll;
    public final LinearLayout container;
    public final Button button;
    public final Ref.IntRef searchHolder;

    public SearchEditorActionListener(EditText input, MainActivity activity, ArrayList entries,
            ArrayList results, Ref.ObjectRef holder, ScrollView scroll,
            LinearLayout container, Button button, Ref.IntRef searchHolder) {
        this.input = input;
        this.activity = activity;
        this.entries = entries;
        this.results = results;
        this.holder = holder;
        this.scroll = scroll;
        this.container = container;
        this.button = button;
        this.searchHolder = searchHolder;
    }

    /**
     * Every action id submits. The key event is never inspected, so a null event from a
     * soft-keyboard action is handled the same way.
     */
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        Button button = this.button;
        Ref.IntRef searchHolder = this.searchHolder;
        MainActivity.submitWordInput(this.input, this.activity, this.entries, this.results, this.holder, this.scroll, this.container, button, searchHolder);
        // Returning true reports the action as handled, so the system skips its default handling
        // for it.
        return true;
    }
}
