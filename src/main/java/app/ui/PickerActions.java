package app.ui;

import android.view.View;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** The algorithm picker's button and dialog actions, under the names the picker uses. */
public final class PickerActions {
    private PickerActions() {
    }

    /** Confirm (kind 24): applies the selected algorithm through confirm, then closes the picker. */
    public static final class ActionTask implements Function0 {
        public final AlgorithmPickerDialog picker;
        public final Function1 confirm;
        public final int kind;

        public ActionTask(AlgorithmPickerDialog picker, Function1 confirm, int kind) {
            this.picker = picker;
            this.confirm = confirm;
            this.kind = kind;
        }

        @Override
        public final Object invoke() {
            Algorithm selected = picker.selectedAlgorithm;
            if (selected != null) {
                confirm.invoke(selected);
            }
            picker.getDialog().dismiss();
            return Unit.INSTANCE;
        }
    }

    /** The card dialog once shown (kind 9): focus goes to the current algorithm's row, else to the custom button. */
    public static final class ActionTask2 implements Function0 {
        public final AlgorithmPickerDialog picker;
        public final TextView cancelButton;
        public final TextView customButton;
        public final int kind;

        public ActionTask2(AlgorithmPickerDialog picker, TextView cancelButton, TextView customButton, int kind) {
            this.picker = picker;
            this.cancelButton = cancelButton;
            this.customButton = customButton;
            this.kind = kind;
        }

        @Override
        public final Object invoke() {
            cancelButton.setNextFocusUpId(customButton.getId());
            View row = (View) picker.rowViews.get(picker.defaultAlgorithm);
            (row != null ? row : customButton).requestFocus();
            return Unit.INSTANCE;
        }
    }
}
