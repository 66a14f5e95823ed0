/*
 * Moves focus to a given `EditText` when the keyboard's next action fires and leaves every other
 * editor action to default handling.
 */
package app.ui;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

public final class EditorDoneListener implements TextView.OnEditorActionListener {
    public final EditText editText;

    public EditorDoneListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // 5 is the IME "next" action: move focus to the following field
        skip:
        {
            if (actionId != 5) {
                break skip;
            }
            this.editText.requestFocus();
            // Returning true consumes the action. The false below lets the system handle "done",
            // "search" and other actions.
            return true;
        }
        return false;
    }
}
