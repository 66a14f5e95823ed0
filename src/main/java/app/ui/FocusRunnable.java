package app.ui;

import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 让给定的 TextView 请求焦点.
 */
public final class FocusRunnable implements Function0 {

    public final int mode;
    public final TextView view;

    public FocusRunnable(TextView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public Object invoke() {
        // Every mode, including 0, gives the same result: focus is requested on view and Unit.INSTANCE
        // is returned.
        switch (mode) {
            case 0:
                runFocusAndSelect();
                break;
            default:
                runFocusAndSelect();
                break;
        }
        return Unit.INSTANCE;
    }

    public void runFocusAndSelect() {
        view.requestFocus();
    }
}
