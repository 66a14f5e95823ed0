/*
 * Animation end callback shared by two owners, picked by the mode fixed at construction: mode 0
 * settles a SwipePager on its current page, and any other mode releases a
 * PosterTransitionController.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class AnimatorEndListener extends AnimatorListenerAdapter {
    public final int mode;
    public final Object owner;

    public AnimatorEndListener(int kind, Object target) {
        this.mode = kind;
        this.owner = target;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(animation, "animation");
                SwipePager pager = (SwipePager) owner;
                // Identity check: if a newer animator has replaced this one, the old one's end
                // must not reset the pager's offset or layout.
                if (pager.animator == animation) {
                    pager.animator = null;
                    pager.offset = pager.currentPage;
                    pager.updatePageLayout();
                }
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(animation, "animation");
                // Outside mode 0 the owner must be a PosterTransitionController, or this cast
                // throws.
                PosterTransitionController controller = (PosterTransitionController) owner;
                controller.release();
                return;
            }
        }
    }
}
