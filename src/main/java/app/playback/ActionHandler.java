package app.playback;

import app.ui.TaskSlot;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Small callbacks picked by kind. Kind 13 (OfflineLibrary, TaskSlot): the offline downloader's
 * check between blocks; it throws once the slot's task is cancelled. Other kinds belong to the areas
 * whose callers use them and are added there.
 */
public final class ActionHandler implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;

    public ActionHandler(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 13:
                ((TaskSlot) this.second).queue.ensureActive();
                return Unit.INSTANCE;
            default:
                throw new UnsupportedOperationException("ActionHandler kind " + this.kind);
        }
    }
}
