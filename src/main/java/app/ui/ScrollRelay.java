/*
 * Forwards every playback state change to PlaybackController.updateBufferState, ignoring the new
 * state value.
 */
package app.ui;

import androidx.media3.common.Player;

public final class ScrollRelay implements Player.Listener {
    public final PlaybackController owner;

    public ScrollRelay(PlaybackController playbackController) {
        this.owner = playbackController;
    }

    @Override // Player.Listener
    public final void onPlaybackStateChanged(int i) {
        this.owner.updateBufferState();
    }
}
