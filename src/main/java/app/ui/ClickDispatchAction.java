package app.ui;

import android.app.Dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

/**
 * A no-argument action on one target, kind deciding which: 9 applies a page list's pending scroll
 * once its page committed a list (EpisodeListView), 11 dismisses the dialog a holder refers to
 * (a dialog's cancel button).
 */
public final class ClickDispatchAction implements Function0 {
    public final int kind;
    public final Object target;

    public ClickDispatchAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public ClickDispatchAction(Object target, int kind) {
        this(kind, target);
    }

    @Override
    public final Object invoke() {
        if (kind == 9) {
            ((EpisodeListView) target).applyPendingScroll();
        } else {
            Object dialog = ((Ref.ObjectRef) target).element;
            if (dialog instanceof Dialog) ((Dialog) dialog).dismiss();
        }
        return Unit.INSTANCE;
    }
}
