package app.ui;

import r.L_2;

public final class ScrollRelay implements L_2 {
    public final PlaybackController owner;

    public ScrollRelay(PlaybackController playbackController) {
        this.owner = playbackController;
    }

    @Override // r.L_2
    public final void w(int i) {
        this.owner.updateBufferState();
    }
}
