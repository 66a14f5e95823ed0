package app.ui;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Waits for the detail poster's first frame: then the overlay learns where the poster ended up and
 * the transition runs.
 */
public final class ImageAttachListener implements ViewTreeObserver.OnPreDrawListener {
    public final PosterTransitionController controller;
    public final ImageView poster;

    public ImageAttachListener(PosterTransitionController controller, ImageView poster) {
        this.controller = controller;
        this.poster = poster;
    }

    @Override
    public final boolean onPreDraw() {
        controller.removePreDrawListener();
        controller.updateBounds(poster);
        controller.startFadeIn();
        return true;
    }
}
