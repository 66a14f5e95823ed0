package app.ui;

import android.view.MotionEvent;
import android.view.View;

// Moves focus to a touched view that can take focus in touch mode.
public final class TouchFocusListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Acts only on ACTION_DOWN (0).
        if (event.getActionMasked() == 0 && view.isEnabled() && view.isFocusableInTouchMode() && !view.isFocused()) {
            view.requestFocus();
        }
        // Returns false so the touch still reaches the view's normal handling.
        return false;
    }
}
