package app.core;

import android.view.View;

import app.ui.AlgorithmPickerDialog;

/**
 * Work posted to the main thread. Kind 14: after a custom algorithm was added to the picker,
 * refresh its rows and move focus to the new selection's row.
 */
public final class PostedTask implements Runnable {
    public final int kind;
    public final Object target;

    public PostedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        AlgorithmPickerDialog picker = (AlgorithmPickerDialog) this.target;
        picker.updateState();
        View row = (View) picker.rowViews.get(picker.selectedAlgorithm);
        if (row != null) {
            row.requestFocus();
        }
    }
}
