package controls;

import android.animation.Animator;
import android.view.View;

/**
 * The overflow part of media3-ui's PlayerControlViewLayoutManager (private there): the show and hide
 * animators of the overflow row, and the auto-hide timer that a click restarts.
 */
public class FocusAnimator {
    public final Animator showAnimator;
    public final Animator hideAnimator;
    private final View view;
    private final Runnable hide;
    private final long timeoutMs;

    public FocusAnimator(View view, Animator showAnimator, Animator hideAnimator, Runnable hide, long timeoutMs) {
        this.view = view;
        this.showAnimator = showAnimator;
        this.hideAnimator = hideAnimator;
        this.hide = hide;
        this.timeoutMs = timeoutMs;
    }

    /** Restarts the auto-hide timer. */
    public void reset() {
        view.removeCallbacks(hide);
        if (timeoutMs > 0) view.postDelayed(hide, timeoutMs);
    }
}
