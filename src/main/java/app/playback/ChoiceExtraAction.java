package app.playback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The extra action of a choice sheet that shows no extra button (DialogHelper.showChoiceDialog):
 * kind 1 does nothing.
 */
public final class ChoiceExtraAction implements Function0 {
    public final int kind;

    public ChoiceExtraAction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
