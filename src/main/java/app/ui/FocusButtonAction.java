/*
 * Zero-argument callback that moves input focus to one captured button; whatever value mode holds,
 * invoke calls requestFocus on that button and returns Unit, so it fits wherever a Kotlin () ->
 * Unit is expected.
 */
package app.ui;

import android.widget.Button;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FocusButtonAction implements Function0 {

    public final int mode;

    public final Button button;

    public FocusButtonAction(Button button, int mode) {
        this.mode = mode;
        this.button = button;
    }

    @Override
    public final Object invoke() {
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
        return Unit.INSTANCE;
    }
}
