package app.playback;

import android.app.Activity;
import android.app.Dialog;

import app.ui.AccountManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

/** "返回账号": closes the dialog in holder and reopens the account dialog. */
public final class ActionTask2 implements Function0 {
    public final Ref.ObjectRef holder;
    public final AccountManager manager;
    public final Activity activity;
    public final int kind;

    /** The algorithm picker's card dialog once shown (kind 9): focus on the current algorithm's row, else on the custom button. */
    public app.ui.AlgorithmPickerDialog picker;
    public android.widget.TextView cancelButton;
    public android.widget.TextView customButton;

    public ActionTask2(app.ui.AlgorithmPickerDialog picker, android.widget.TextView cancelButton, android.widget.TextView customButton, int kind) {
        this(null, null, null, kind);
        this.picker = picker;
        this.cancelButton = cancelButton;
        this.customButton = customButton;
    }

    public ActionTask2(Ref.ObjectRef holder, AccountManager manager, Activity activity, int kind) {
        this.holder = holder;
        this.manager = manager;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        if (this.picker != null) {
            cancelButton.setNextFocusUpId(customButton.getId());
            android.view.View row = (android.view.View) picker.rowViews.get(picker.defaultAlgorithm);
            (row != null ? row : customButton).requestFocus();
            return Unit.INSTANCE;
        }
        Object dialog = this.holder.element;
        if (dialog != null) {
            ((Dialog) dialog).dismiss();
        }
        this.manager.showAccountDialog(this.activity);
        return Unit.INSTANCE;
    }
}
