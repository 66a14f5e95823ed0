/*
 * Starts a search from the query field when the IME search action fires or Enter is pressed down.
 * It hands the field's current text and the shared search state, container, presenter and handler
 * to SearchBarHelper.submitSearch. Other actions and key events return false and are left to
 * default handling.
 */
package app.ui;

import android.os.Handler;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.jvm.internal.Ref;

public final class SearchSubmitListener implements TextView.OnEditorActionListener {
    public final EditText queryField;
    public final Ref.ObjectRef searchState;
    public final SearchBarHelper host;
    public final LinearLayout container;
    public final MainActivityDispatcher resultsPresenter;
    public final Handler handler;

    public SearchSubmitListener(EditText queryField, Ref.ObjectRef searchState, SearchBarHelper host, LinearLayout container, MainActivityDispatcher resultsPresenter, Handler handler) {
        this.queryField = queryField;
        this.searchState = searchState;
        this.host = host;
        this.container = container;
        this.resultsPresenter = resultsPresenter;
        this.handler = handler;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // 3 is the IME search action; 66 is the Enter key, 0 a key-down event
        if (actionId != 3 && (event == null || event.getKeyCode() != 66 || event.getAction() != 0)) {
            return false;
        }

        EditText queryField = this.queryField;
        // The text is read at submit time and passed exactly as typed. No trimming or empty check
        // happens here.
        String query = queryField.getText().toString();
        SearchBarHelper.submitSearch(queryField, this.searchState, this.host, this.container, this.resultsPresenter, this.handler, query);
        // Returning true consumes the action. The Enter key-up, with action 1, fails the check
        // above, so each press submits once.
        return true;
    }
}
