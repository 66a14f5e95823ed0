/*
 * call() returns the PreparedEpisode given at construction, doing no work and never throwing.
 */
package app.playback;

import java.util.concurrent.Callable;

public final class ResultCallable implements Callable {
    public final PreparedEpisode result;

    public ResultCallable(PreparedEpisode preparedEpisode) {
        this.result = preparedEpisode;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        return this.result;
    }
}
