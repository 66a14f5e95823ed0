/*
 * Lazy values and actions for an EpisodePlayerOverlay, picked by mode. Mode 0 builds a gesture
 * detector, mode 1 leaves fullscreen or resets the player, and other modes report whether the
 * overlay is idle.
 */
package app.ui;

import android.view.GestureDetector;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LazyProvider implements Function0 {
    public final EpisodePlayerOverlay owner;
    // Selects which of the bundled providers runs
    public final int mode;

    public LazyProvider(EpisodePlayerOverlay episodePlayerOverlay, int mode) {
        this.mode = mode;
        this.owner = episodePlayerOverlay;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                EpisodePlayerOverlay episodePlayerOverlay = this.owner;
                // Each call returns a new GestureDetector bound to the overlay's activity.
                return new GestureDetector(episodePlayerOverlay.activity, new GestureToggleListener(episodePlayerOverlay));
            }
            case 1: {
                EpisodePlayerOverlay episodePlayerOverlay = this.owner;
                // In fullscreen only fullscreen is exited; otherwise the activity's player state
                // is reset with true.
                if (episodePlayerOverlay.fullscreenMode) {
                    episodePlayerOverlay.exitFullscreen();
                } else {
                    episodePlayerOverlay.activity.resetPlayerState(true);
                }
                return Unit.INSTANCE;
            }
            default: {
                EpisodePlayerOverlay episodePlayerOverlay = this.owner;
                boolean idle = true;
                ScrubBar seekBar;
                // The overlay counts as busy while anchorY is set or the seek bar is scrubbing; a
                // missing seek bar counts as not scrubbing.
                if (episodePlayerOverlay.anchorY != null || ((seekBar = episodePlayerOverlay.seekBar) != null && seekBar.getScrubbing())) {
                    idle = false;
                }
                return Boolean.valueOf(idle);
            }
        }
    }
}
