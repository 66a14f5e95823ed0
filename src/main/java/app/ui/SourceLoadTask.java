package app.ui;

import app.playback.DeviceRegistrar;
import app.playback.InfoStore;
import app.playback.RuntimeMode;
import kotlin.jvm.functions.Function0;

/** Makes the DeviceRegistrar of one signing mode when PlaybackController switches to it. */
public final class SourceLoadTask implements Function0 {
    public final RuntimeMode mode;
    public final InfoStore store;

    public SourceLoadTask(RuntimeMode mode, InfoStore store) {
        this.mode = mode;
        this.store = store;
    }

    @Override
    public final Object invoke() {
        return new DeviceRegistrar(mode, store, RepositoryHolder.httpClient(), mode == RuntimeMode.CUSTOM ? RepositoryHolder.customSignerEndpoint() : null);
    }
}
