/*
 * Finishes a fade on an ArtworkOverlay. When the overlay's current animator ends, it clears that
 * reference and, for a fade to zero alpha, fires the overlay's onHidden callback.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class EditorAnimatorListener extends AnimatorListenerAdapter {
    public final ArtworkOverlay owner;
    public final float targetAlpha;

    public EditorAnimatorListener(ArtworkOverlay artworkOverlay, float f) {
        this.owner = artworkOverlay;
        this.targetAlpha = f;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
        ArtworkOverlay artworkOverlay = this.owner;
        // An animator that has already been replaced ends without touching the newer one.
        if (artworkOverlay.animator != animator) {
            return;
        }
        artworkOverlay.animator = null;
        if (this.targetAlpha == 0.0f) {
            artworkOverlay.onHidden.invoke();
        }
    }
}
