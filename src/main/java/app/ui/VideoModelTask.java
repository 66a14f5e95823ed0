package app.ui;

import android.os.SystemClock;

import com.welvaza.nativeapp.MainActivity;

import java.util.LinkedHashMap;

import app.playback.DeviceRegistrar;
import app.playback.PlaybackSignatureProbe;
import app.playback.Repository;
import app.playback.VideoApi;
import kotlin.jvm.functions.Function2;

/**
 * One check of the algorithm test, run with a given algorithm on a given episode: kind 0 resolves
 * the episode's stream (playable, best quality), kind 1 times one signed play-info request.
 * Failures are thrown.
 */
public final class VideoModelTask implements Function2 {
    public final MainActivity activity;
    public final int kind;

    public VideoModelTask(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /** A registrar signing as algorithm, sharing the device's saved profile. */
    public static DeviceRegistrar registrarFor(MainActivity activity, Algorithm algorithm) {
        return new DeviceRegistrar(AlgorithmMode.runtimeMode(algorithm), activity.artCache.getValue(), RepositoryHolder.httpClient(),
                algorithm.mode == AlgorithmMode.CUSTOM ? algorithm.endpoint : null);
    }

    public final Object fetch(Algorithm algorithm, String vid) {
        Repository repository = new Repository(activity.getDownloadStore().client, registrarFor(activity, algorithm), null);
        if (kind == 0) {
            // Uncached, at the highest quality the sample has.
            return repository.resolveStream(vid, 1080, true, false, true, null);
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("vid", vid);
        params.put("quality", "1080");
        long start = SystemClock.elapsedRealtime();
        repository.requestJson(VideoApi.endpoint("/video/play_info"), params);
        return new PlaybackSignatureProbe(SystemClock.elapsedRealtime() - start);
    }

    @Override
    public final Object invoke(Object algorithm, Object vid) {
        return fetch((Algorithm) algorithm, (String) vid);
    }
}
