package app.ui;

import android.widget.Button;

public final class FocusButtonAction implements h1.a_2 {

    public final int mode;

    public final Button button;

    public FocusButtonAction(Button button, int mode) {
        this.mode = mode;
        this.button = button;
    }

    @Override
    public final Object b() {
        // Every mode does the same thing: it requests focus for the button. The result of
        // requestFocus is ignored.
        switch (this.mode) {
            case 0:
                this.button.requestFocus();
                break;
            case 1:
                this.button.requestFocus();
                break;
            case 2:
                this.button.requestFocus();
                break;
            default:
                this.button.requestFocus();
                break;
        }
        return U0.h_2.a;
    }
}
