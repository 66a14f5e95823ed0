/*
 * Polls once per frame for a sized shared poster ImageView to hand to PosterTransitionController.
 * timeout is an absolute SystemClock.uptimeMillis instant, not a duration.
 */
package app.ui;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/** 每次绘制前查找共享海报 ImageView，找到已有尺寸的视图即展示海报，超时则直接淡入。 */
public final class PosterDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final Condition once;
    public final PosterTransitionController control;
    public final String tag;
    public final long timeout;

    public PosterDrawListener(Condition once, PosterTransitionController control, String tag, long timeout) {
        this.once = once;
        this.control = control;
        this.tag = tag;
        this.timeout = timeout;
    }

    @Override
    public final boolean onPreDraw() {
        View host = control.root;

        // The lookup runs only while once evaluates to true. Otherwise only the timeout check
        // below applies.
        ImageView poster = (Boolean) once.evaluate() ? CrashReports.findSharedImage(host, tag) : null;
        if (poster != null && poster.getWidth() > 0 && poster.getHeight() > 0) {
            control.removePreDrawListener();
            // withContent is true when the poster has no drawable yet, which asks the controller
            // to fill it from the transition state.
            control.showPoster(poster, poster.getDrawable() == null);
            return true;
        }

        if (SystemClock.uptimeMillis() >= timeout) {
            control.removePreDrawListener();
            control.startFadeIn();
        } else {
            // Requests another frame so this check runs again even if nothing else invalidates.
            host.postInvalidateOnAnimation();
        }
        return true;
    }
}
