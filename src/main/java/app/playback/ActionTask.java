package app.playback;

import android.app.Dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

/** An account dialog row: closes the dialog in holder, then runs next. kind only tells rows apart. */
public final class ActionTask implements Function0 {
    public final Ref.ObjectRef holder;
    public final Function0 next;
    public final int kind;

    /** The algorithm picker's confirm button (kind 24): applies the selection through confirm, then closes. */
    public final app.ui.AlgorithmPickerDialog picker;
    public final kotlin.jvm.functions.Function1 confirm;

    public ActionTask(Ref.ObjectRef holder, Function0 next, int kind) {
        this.holder = holder;
        this.next = next;
        this.kind = kind;
        this.picker = null;
        this.confirm = null;
    }

    public ActionTask(app.ui.AlgorithmPickerDialog picker, kotlin.jvm.functions.Function1 confirm, int kind) {
        this.holder = null;
        this.next = null;
        this.kind = kind;
        this.picker = picker;
        this.confirm = confirm;
    }

    @Override
    public final Object invoke() {
        if (this.picker != null) {
            app.ui.Algorithm selected = this.picker.selectedAlgorithm;
            if (selected != null) {
                this.confirm.invoke(selected);
            }
            this.picker.getDialog().dismiss();
            return Unit.INSTANCE;
        }
        Object dialog = this.holder.element;
        if (dialog != null) {
            ((Dialog) dialog).dismiss();
        }
        this.next.invoke();
        return Unit.INSTANCE;
    }
}
