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

    public ActionTask(Ref.ObjectRef holder, Function0 next, int kind) {
        this.holder = holder;
        this.next = next;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        Object dialog = this.holder.element;
        if (dialog != null) {
            ((Dialog) dialog).dismiss();
        }
        this.next.invoke();
        return Unit.INSTANCE;
    }
}
