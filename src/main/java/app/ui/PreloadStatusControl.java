package app.ui;

import androidx.media3.exoplayer.source.preload.DefaultPreloadManager;
import androidx.media3.exoplayer.source.preload.TargetPreloadStatusControl;

/**
 * How far the full player's preload manager takes each pooled episode. Entries are ranked 2 x index and the
 * episode on screen 2 x index + 1 (PlaybackController.selectEpisode): the current entry and its neighbours get
 * their source prepared; the next one also loads its first seconds, but only once the current episode has
 * enough buffered to play on (PlaybackController.isPlayable), so it never competes with the one on screen.
 */
public final class PreloadStatusControl implements TargetPreloadStatusControl<Integer> {
    /** How much of the next episode is loaded ahead (inferred). */
    public static final long NEXT_LOAD_MS = 3000L;
    public final PlaybackController controller;

    public PreloadStatusControl(PlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public DefaultPreloadManager.Status getTargetPreloadStatus(Integer rank) {
        int current = controller.streamIndex - 1;
        int distance = rank - current;
        if (distance == 2 && controller.isPlayable) {
            return new DefaultPreloadManager.Status(DefaultPreloadManager.Status.STAGE_LOADED_FOR_DURATION_MS, NEXT_LOAD_MS);
        }
        if (distance >= -2 && distance <= 2) {
            return new DefaultPreloadManager.Status(DefaultPreloadManager.Status.STAGE_SOURCE_PREPARED);
        }
        return null;
    }
}
