/*
 * Routes each layout change of the observed view to one EpisodePlayerOverlay method picked by
 * kind. 0 applies the transition, 1 updates the video layout, and any other value repositions the
 * fullscreen button.
 */
package app.ui;

import android.view.View;

public final class LayoutChangeListener2 implements View.OnLayoutChangeListener {
    public final int kind;
    public final EpisodePlayerOverlay target;

    public LayoutChangeListener2(EpisodePlayerOverlay target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View v, int l, int t, int r, int b, int oldl, int oldt, int oldr, int oldb) {
        // Old and new bounds are never compared, so every callback triggers the chosen method.
        switch (kind) {
            case 0:
                target.applyTransition();
                return;
            case 1:
                target.updateVideoLayout();
                return;
            default:
                target.updateFullscreenButtonPosition();
                return;
        }
    }
}
