/*
 * Moves a Stepper by one step either way. It keeps offset equal to index times 20 and calls
 * refresh only when the index actually changes.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 步进器的操作: mode 0 重置, 1 减一, 其余加一.
 *
 * @see Stepper
 */
public final class StepperAction implements Function0 {

    public final int mode;
    public final Stepper stepper;

    public StepperAction(Stepper stepper, int mode) {
        this.mode = mode;
        this.stepper = stepper;
    }

    @Override
    public Object invoke() {
        switch (mode) {
            case 0: {
                stepper.reset();
                return Unit.INSTANCE;
            }
            case 1: {
                runDecrease();
                return Unit.INSTANCE;
            }
            default: {
                runIncrease();
                return Unit.INSTANCE;
            }
        }
    }

    public void runDecrease() {
        // index > 0 时减一
        int i = stepper.index;
        if (i > 0) {
            int i2 = i - 1;
            stepper.index = i2;
            // Example: index 3 becomes 2 with offset 40. At index 0 nothing changes and refresh is
            // not called.
            stepper.offset = i2 * 20;
            stepper.refresh();
        }
    }

    public void runIncrease() {
        // index < max 时加一
        int i = stepper.index;
        // max is inclusive: the index can reach it but never pass it.
        if (i < stepper.max) {
            int i2 = i + 1;
            stepper.index = i2;
            stepper.offset = i2 * 20;
            stepper.refresh();
        }
    }
}
