package app.core;

import app.playback.SeriesDetail;
import app.ui.OfflineLibrary;
import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * A result handed from background work to its owner, picked by kind. Kind 4 (OfflineLibrary,
 * SeriesDetail, Collection of episode ids), run on the library's downloadExecutor: adds the
 * selected episodes to the offline library and starts them. Other kinds belong to the areas whose
 * callers use them and are added there.
 */
public final class ResultPostAction implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public ResultPostAction(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 4:
                ((OfflineLibrary) this.first).mergeSeries((SeriesDetail) this.second, new LinkedHashSet((Collection) this.third));
                return;
            default:
                throw new UnsupportedOperationException("ResultPostAction kind " + this.kind);
        }
    }
}
