package app.ui;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;

public final class SearchEditorActionListener2 implements TextView.OnEditorActionListener {
    public final EditText searchInput;
    public final MainActivity activity;

    public SearchEditorActionListener2(EditText searchInput, MainActivity activity) {
        this.searchInput = searchInput;
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        int i = MainActivity.initialMode;
        String query = q1.e_2.s0(this.searchInput.getText().toString()).toString();
        if (q1.e_2.d0(query)) {
            this.searchInput.requestFocus();
        } else {
            MainActivity activity = this.activity;
            LibraryRepository library = activity.library;
            // With library null nothing is submitted; throw null raises NullPointerException if h
            // returns.
            if (library == null) {
                i1.f_2.h("library");
                throw null;
            }
            activity.submitSearch(query, library.getCurrentSource());
        }
        return true;
    }
}
