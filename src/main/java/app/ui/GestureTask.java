package app.ui;

/**
 * The overlay's delayed gesture step. Kind 0 runs 420 ms after a finger went down on the player: if it is
 * still held (and has not turned into a swipe), the episode plays at the long-press speed until it is lifted.
 */
public final class GestureTask implements Runnable {
    public final EpisodePlayerOverlay overlay;
    public final int kind;

    public GestureTask(EpisodePlayerOverlay overlay, int kind) {
        this.overlay = overlay;
        this.kind = kind;
    }

    @Override
    public final void run() {
        EpisodePlayerOverlay overlay = this.overlay;
        if (overlay.hideControlsTask == this) {
            overlay.hideControlsTask = null;
        }
        if (!overlay.transitioning || overlay.inTransition || overlay.pendingShow || overlay.speedLocked) {
            return;
        }
        androidx.media3.exoplayer.ExoPlayer player = overlay.activity.player;
        if (player == null) {
            return;
        }
        overlay.pendingShow = true;
        overlay.speedActive = true;
        overlay.playbackSpeed = player.getPlaybackParameters().speed;
        overlay.activity.setPlaybackSpeed(overlay.activity.extras.getLongPressSpeed());
        overlay.showSpeedOverlay();
    }
}
