/*
 * Bundles one Loader.Loadable with a mutable read result and error slot, alongside two shared
 * SyncActionHandler constants built with the values 2 and 3.
 */
package app.scheduler;

import java.io.IOException;
import androidx.media3.exoplayer.upstream.Loader;

public final class ReadState {
    public final Loader.Loadable source;
    public ReadResult state;
    public IOException error;

    public static final SyncActionHandler FIRST_STATE = new SyncActionHandler(2, -9223372036854775807L);
    public static final SyncActionHandler SECOND_STATE = new SyncActionHandler(3, -9223372036854775807L);

    public ReadState(Loader.Loadable source) {
        this.source = source;
    }
}
