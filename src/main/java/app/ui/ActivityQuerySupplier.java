/*
 * Defers a download-store lookup as a Kotlin zero-argument function: invoke loads the captured
 * selection from the captured activity's download store, with null as the second argument.
 */
package app.ui;

import app.playback.DiscoverySelection;
import com.welvaza.nativeapp.MainActivity;
import kotlin.jvm.functions.Function0;

public final class ActivityQuerySupplier implements Function0 {
    public final int kind;
    public final DiscoverySelection request;
    public final MainActivity activity;

    public ActivityQuerySupplier(MainActivity activity, DiscoverySelection request, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.request = request;
    }

    @Override
    public final Object invoke() {
        // Every kind makes the same load call, so kind has no effect on the result.
        switch (this.kind) {
            case 0:
                return this.activity.getDownloadStore().load(this.request, null);
            default:
                return this.activity.getDownloadStore().load(this.request, null);
        }
    }
}
