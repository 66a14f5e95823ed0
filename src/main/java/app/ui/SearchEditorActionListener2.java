/*
 * Editor-action handler for the search box: a blank trimmed query only refocuses the box, and any
 * other query is submitted with the library's current source.
 */
package app.ui;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SearchEditorActionListener2 implements TextView.OnEditorActionListener {
    public final EditText searchInput;
    public final MainActivity activity;

    public SearchEditorActionListener2(EditText searchInput, MainActivity activity) {
        this.searchInput = searchInput;
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // E.g. "  abc " trims to "abc".
        String query = StringsKt.trim(this.searchInput.getText().toString()).toString();
        if (StringsKt.isBlank(query)) {
            this.searchInput.requestFocus();
        } else {
            MainActivity activity = this.activity;
            LibraryRepository library = activity.library;
            if (library == null) {
                // library is late-initialized; while it is unset the helper throws, so throw null
                // is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("library");
                throw null;
            }
            activity.submitSearch(query, library.getCurrentSource());
        }
        // true is returned for every action, so the event is consumed even when nothing is
        // submitted.
        return true;
    }
}
