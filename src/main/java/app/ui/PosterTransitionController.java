/*
 * Runs a poster transition drawn by a PosterOverlay added to the root FrameLayout's overlay.
 * showPoster hides a target ImageView and registers a pre-draw listener, while startFadeIn runs a
 * 250 ms animator. Only one pre-draw listener is tracked at a time, together with the observer it
 * was added to, and removePreDrawListener clears both. release detaches the listeners, animator
 * and overlay, restores the poster's alpha and drops the state. After release, showPoster and
 * startFadeIn return early because posterState is null.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import kotlin.jvm.internal.Intrinsics;

import app.transition.PosterState;

public final class PosterTransitionController {

    /**
     * Set to null by release, and showPoster and startFadeIn return early when it is null.
     */
    public PosterState posterState;

    /**
     * The poster currently hidden at alpha 0. Its alpha goes back to 1 when it is replaced or
     * released.
     */
    public ImageView currentPoster;

    /**
     * Non-null once a fade-in has started, which stops startFadeIn from starting a second one.
     */
    public ValueAnimator animator;
    public final FrameLayout root;

    public final PosterOverlay overlayView;

    /**
     * Kept because a ViewTreeObserver can stop being alive. Removal then falls back to the root's
     * current observer.
     */
    public ViewTreeObserver preDrawObserver;

    public ViewTreeObserver.OnPreDrawListener preDrawListener;
    public final LayoutChangeDispatcher layoutListener;

    public final AttachStateListener3 attachListener;

    public PosterTransitionController(FrameLayout root, PosterState posterState) {
        Intrinsics.checkNotNullParameter(root, "root");
        this.root = root;
        this.posterState = posterState;
        PosterOverlay overlay = new PosterOverlay(this, posterState);
        this.overlayView = overlay;
        this.layoutListener = new LayoutChangeDispatcher(3, this);
        this.attachListener = new AttachStateListener3(2, this);
        // The overlay view gets the root's size at construction, which is 0 by 0 if the root has
        // not been laid out yet.
        overlay.layout(0, 0, root.getWidth(), root.getHeight());
        root.getOverlay().add(overlay);
        root.addOnLayoutChangeListener(this.layoutListener);
        root.addOnAttachStateChangeListener(this.attachListener);
    }

    public final void showPoster(ImageView poster, boolean withContent) {
        Intrinsics.checkNotNullParameter(poster, "poster");
        PosterState posterState = this.posterState;
        if (posterState == null) {
            return;
        }
        Drawable drawable = (Drawable) posterState.drawable;
        // With no drawable in the state there is nothing to transition, so this goes straight to
        // the fade-in.
        if (drawable == null) {
            startFadeIn();
            return;
        }
        // Any earlier pre-draw listener is removed first, so at most one is registered and
        // tracked.
        removePreDrawListener();
        ImageView imageView = this.currentPoster;
        // A poster from an earlier call is made visible again before it is replaced.
        if (imageView != null) {
            imageView.setAlpha(1.0f);
        }
        this.currentPoster = poster;
        View view = this.root;
        if (withContent) {
            // A fresh drawable is built from the constant state and mutated, so changes to it do
            // not touch drawables sharing that state. Without a constant state, the poster gets a
            // null drawable.
            Drawable.ConstantState constantState = drawable.getConstantState();
            Drawable mutate = null;
            Drawable newDrawable = constantState != null ? constantState.newDrawable(view.getResources()) : null;
            if (newDrawable != null) {
                mutate = newDrawable.mutate();
            }
            poster.setImageDrawable(mutate);
        }
        // The poster stays invisible until its alpha is restored, as release or a later showPoster
        // with another view does.
        poster.setAlpha(0.0f);
        ViewTreeObserver vto = view.getViewTreeObserver();
        ImageAttachListener listener = new ImageAttachListener(this, poster);
        this.preDrawObserver = vto;
        this.preDrawListener = listener;
        vto.addOnPreDrawListener(listener);
    }

    public final void release() {
        removePreDrawListener();
        ValueAnimator animator = this.animator;
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        this.animator = null;
        ImageView imageView = this.currentPoster;
        if (imageView != null) {
            imageView.setAlpha(1.0f);
        }
        this.currentPoster = null;
        this.root.removeOnLayoutChangeListener(this.layoutListener);
        this.root.removeOnAttachStateChangeListener(this.attachListener);
        this.root.getOverlay().remove(this.overlayView);
        PosterOverlay view = this.overlayView;
        view.state = null;
        this.posterState = null;
    }

    public final void removePreDrawListener() {
        ViewTreeObserver.OnPreDrawListener listener = this.preDrawListener;
        if (listener != null) {
            ViewTreeObserver observer = null;
            ViewTreeObserver candidate = this.preDrawObserver;
            // A stored observer that is no longer alive is replaced by the root's current one. If
            // neither is alive nothing is removed, but the fields below are cleared either way.
            if (candidate == null || !candidate.isAlive()) {
                candidate = this.root.getViewTreeObserver();
            }
            if (candidate != null && candidate.isAlive()) {
                observer = candidate;
            }
            if (observer != null) {
                observer.removeOnPreDrawListener(listener);
            }
        }
        this.preDrawObserver = null;
        this.preDrawListener = null;
    }

    public final void startFadeIn() {
        if (this.animator != null || this.posterState == null) {
            return;
        }
        // fadeDrawable is true only when no target poster has been set.
        this.overlayView.fadeDrawable = this.currentPoster == null;
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(250L);
        // Animates from 0 to 1 on a curve that starts fast and settles slowly.
        animator.setInterpolator(new PathInterpolator(0.2f, 0.0f, 0.0f, 1.0f));
        animator.addUpdateListener(new AnimationUpdater(3, this));
        animator.addListener(new AnimatorEndListener(1, this));
        this.animator = animator;
        animator.start();
    }

    public final void updateBounds(ImageView imageView) {
        PosterOverlay overlay = this.overlayView;
        // endBounds receives the image's bounds in root coordinates, and endClip receives the
        // visible part of it.
        RectF startRect = overlay.endBounds;
        RectF endRect = overlay.endClip;
        startRect.set(CrashReports.getRelativeRect(this.root, imageView));
        Rect rect = new Rect();
        // The local visible rect is in the image's own coordinates, so it is offset by the image's
        // position. For example, an image at (100, 200) with visible (0, 50, 300, 400) gives
        // endClip (100, 250, 400, 600). A fully hidden image leaves endClip empty.
        if (imageView.getLocalVisibleRect(rect)) {
            endRect.set(rect);
            endRect.offset(startRect.left, startRect.top);
        } else {
            endRect.setEmpty();
        }
    }
}
