/*
 * Click listener for the search button. Each click passes the input field, activity, both lists,
 * both holders, scroll view, container and button captured at construction to
 * MainActivity.submitWordInput, which does the work. The lists and holders are shared references,
 * so changes submitWordInput makes to them are seen by every other holder of the same objects.
 */
package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.welvaza.nativeapp.MainActivity;

import java.util.ArrayList;
import kotlin.jvm.internal.Ref;

public final class SearchClickListener implements View.OnClickListener {
    public final EditText input;
    public final MainActivity activity;
    public final ArrayList entries;
    public final ArrayList results;
    public final Ref.ObjectRef holder;
    public final ScrollView scroll;
    public final LinearLayout container;
    public final Button button;
    public final Ref.IntRef searchHolder;

    public SearchClickListener(EditText input, MainActivity activity, ArrayList entries,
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

    public final void onClick(View view) {
        Button button = this.button;
        Ref.IntRef searchHolder = this.searchHolder;
        // The clicked view is ignored; the button passed on is always the one captured at
        // construction.
        MainActivity.submitWordInput(this.input, this.activity, this.entries, this.results, this.holder, this.scroll, this.container, button, searchHolder);
    }
}
