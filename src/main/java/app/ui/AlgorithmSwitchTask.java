package app.ui;

import com.welvaza.nativeapp.MainActivity;

import app.playback.DeviceRegistrar;
import app.playback.PlaybackController;
import app.playback.RuntimeMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The picker's confirm action: saves the chosen algorithm and switches the shared
 * PlaybackController to its mode with a registrar for it (listeners get an AlgorithmChange), then
 * runs after (e.g. to refresh the settings row), if any.
 */
public final class AlgorithmSwitchTask implements Function1 {
    public final MainActivity activity;
    public final Function0 after;

    public AlgorithmSwitchTask(MainActivity activity, Function0 after) {
        this.activity = activity;
        this.after = after;
    }

    @Override
    public final Object invoke(Object value) {
        Algorithm algorithm = (Algorithm) value;
        AlgorithmRegistry.select(algorithm);
        RuntimeMode mode = AlgorithmMode.runtimeMode(algorithm);
        PlaybackController controller = activity.getPlayerModel();
        DeviceRegistrar registrar = VideoModelTask.registrarFor(activity, algorithm);
        controller.updateState(mode, new ValueSupplier(registrar, 0));
        if (after != null) {
            after.invoke();
        }
        return Unit.INSTANCE;
    }
}
