package app.ui;

import android.widget.TextView;

import kotlin.jvm.functions.Function1;

/**
 * A value stepped in fixed increments on the TV settings screen: index runs from 0 to max
 * (inclusive), offset is index * 20, and StepperAction resets, lowers or raises it.
 */
public final class Stepper {
    public int index;
    public int offset;
    public final int max;
    /** Shows the current offset; may be null. */
    public final TextView valueView;
    /** Told the new offset after each change; may be null. */
    public final Function1 onChange;

    public Stepper(int index, int max, TextView valueView, Function1 onChange) {
        this.max = max;
        this.index = Math.max(0, Math.min(index, max));
        this.offset = this.index * 20;
        this.valueView = valueView;
        this.onChange = onChange;
    }

    /** Back to index 0. */
    public void reset() {
        index = 0;
        offset = 0;
        refresh();
    }

    /** Shows the current value and reports it. */
    public void refresh() {
        if (valueView != null) {
            valueView.setText(String.valueOf(offset));
        }
        if (onChange != null) {
            onChange.invoke(offset);
        }
    }
}
