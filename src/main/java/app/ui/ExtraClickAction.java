package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The extra button of a choice sheet (DialogHelper.buildChoiceDialog): kind 0 runs the extra action. */
public final class ExtraClickAction implements Function0 {
    public final Function0 action;
    public final int kind;

    public ExtraClickAction(Function0 action, int kind) {
        this.action = action;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        if (this.action != null) {
            this.action.invoke();
        }
        return Unit.INSTANCE;
    }
}
