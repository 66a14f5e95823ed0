package app.ui;

import android.widget.TextView;

import U0.h_2;
import h1.a_2;

/**
 * 让给定的 TextView 请求焦点.
 */
public final class FocusRunnable implements a_2 {

    public final int mode;
    public final TextView view;

    public FocusRunnable(TextView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public Object b() {
        // Every mode, including 0, gives the same result: focus is requested on view and h_2.a is
        // returned.
        switch (mode) {
            case 0:
                runFocusAndSelect();
                break;
            default:
                runFocusAndSelect();
                break;
        }
        return h_2.a;
    }

    public void runFocusAndSelect() {
        view.requestFocus();
    }
}
