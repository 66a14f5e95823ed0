/*
 * Handles keypad input in a dialog: a digit key turns into its digit character and goes to
 * MultiStateHolder.applyEpisodeSelection, and delete goes to MultiStateHolder.applyEpisodeLabel.
 * Both get the two text views and the shared Ref holders captured at construction. Handled keys
 * are consumed; every other key is left to the dialog.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import app.core.MultiStateHolder;
import kotlin.jvm.internal.Ref;

/** Routes keypad digits and delete to the episode label flow. */
public final class KeyPadListener implements DialogInterface.OnKeyListener {

    public final Ref.ObjectRef input;
    public final Ref.BooleanRef mode;
    public final TextView field;
    public final TextView display;

    public KeyPadListener(Ref.ObjectRef input, Ref.BooleanRef mode, TextView field, TextView display) {
        this.input = input;
        this.mode = mode;
        this.field = field;
        this.display = display;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        Ref.ObjectRef dialogHolder = input;
        Ref.BooleanRef booleanFlag = mode;
        TextView textView = field;
        TextView textView2 = display;

        // Key codes 7..16 are the digits 0..9, 67 is delete
        if (7 <= i && i < 17) {
            // Action 0 is ACTION_DOWN, so each press acts once and the matching key-up does
            // nothing.
            if (keyEvent.getAction() == 0) {
                // The digit is the offset from key code 7; for example key code 12 yields "5".
                String keyCharacter = String.valueOf(i - 7);
                MultiStateHolder.applyEpisodeSelection(textView, textView2, booleanFlag, dialogHolder, keyCharacter);
            }
            // Returning true for both down and up events keeps the dialog from handling these keys
            // itself.
            return true;
        }
        if (i == 67) {
            if (keyEvent.getAction() == 0) {
                // Delete passes no character, only the field, flag and holder.
                MultiStateHolder.applyEpisodeLabel(textView, booleanFlag, dialogHolder);
            }
            return true;
        }
        return false;
    }
}
