package app.ui;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import app.playback.DeviceRegistrar;
import app.playback.PlaybackController;
import app.playback.RuntimeMode;
import app.playback.Transformer;
import kotlin.text.StringsKt;
import okhttp3.OkHttpClient;

/**
 * The one PlaybackController of the process: the signing mode saved in nativeSigningMode, its
 * DeviceRegistrar, and the registrars of the other modes made when switched to.
 */
public final class RepositoryHolder {
    public static final RepositoryHolder INSTANCE = new RepositoryHolder();
    private static PlaybackController controller;
    private static OkHttpClient client;

    private RepositoryHolder() {
    }

    public static synchronized PlaybackController getRepository(Context context, ProfileStore store) {
        if (controller == null) {
            RuntimeMode mode = RuntimeMode.fromKey(UiSettings.getSetting("nativeSigningMode", RuntimeMode.NATIVE.key));
            RuntimeMode[] modes = RuntimeMode.values();
            // Ordinal 0 is made now; the others when PlaybackController asks for them.
            ValueSupplier first = new ValueSupplier(new DeviceRegistrar(modes[0], store, httpClient(), null), 0);
            controller = new PlaybackController(mode, first, new SourceLoadTask(modes[1], store), new SourceLoadTask(modes[2], store),
                    new SourceLoadTask(modes[3], store), new Transformer(16));
        }
        return controller;
    }

    /** The HTTP client registration and the custom signer share. */
    public static synchronized OkHttpClient httpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
        }
        return client;
    }

    /** The address of the chosen custom signing service (nativeCustomAlgorithm), when it is one. */
    public static String customSignerEndpoint() {
        String value = UiSettings.getSetting("nativeCustomAlgorithm", "");
        return value.startsWith("http://") || value.startsWith("https://") ? StringsKt.trim(value).toString() : null;
    }
}
