/*
 * Draws a translucent bar over a fraction of the view's width and animates the drawn fraction
 * toward a target. displayedProgress is what is drawn and targetProgress is where animateProgress
 * heads; an animation starts only while the view is attached and visible, and is cancelled when it
 * is detached or hidden.
 */
package app.ui;

import com.welvaza.nativeapp.MainActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;

public final class ProgressBarView extends android.view.View {
	public final android.graphics.Paint paint;
	public Pair cacheKey;
	public float targetProgress;
	/**
	 * Drawn as that fraction of the width, so 0.5 fills half the view.
	 */
	public float displayedProgress;
	public android.animation.ValueAnimator animator;


	public ProgressBarView(MainActivity activity) {
		super(activity);
		// Flag 1 is Paint.ANTI_ALIAS_FLAG; alpha 114 makes the border color partly transparent
		// over a faint white background.
		android.graphics.Paint barPaint = new android.graphics.Paint(1);
		barPaint.setColor(ThemePalette.getBorderColor());
		barPaint.setAlpha(114);
		paint = barPaint;
		setBackgroundColor(android.graphics.Color.argb(32, 255, 255, 255));
	}

	public final void animateProgress() {
		// A running animation is cancelled first, so each new run starts from the current
		// displayed value.
		cancelAnimation();
		if (isAttachedToWindow() && isShown() && getWindowVisibility() == android.view.View.VISIBLE && displayedProgress != targetProgress) {
			android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofFloat(displayedProgress, targetProgress);
			// 1600 ms per full width with a 160 ms floor: 0.2 to 0.5 takes 480 ms, and a backward
			// move gives a negative value that the floor raises to 160.
			long duration = (long)(1600.0f * (targetProgress - displayedProgress));
			((android.animation.Animator) animator).setDuration(duration < 160 ? 160 : duration);
			((android.animation.Animator) animator).setInterpolator(new android.view.animation.LinearInterpolator());
			animator.addUpdateListener(new AnimationUpdater(0, this));
			((android.animation.Animator) animator).start();
			this.animator = animator;
		}
	}

	public final void cancelAnimation() {
		if (animator != null) {
			animator.cancel();
		}
		animator = null;
	}

	public final Pair getCacheKey() {
		return cacheKey;
	}

	public final float getDisplayedProgress() {
		return displayedProgress;
	}

	@Override
	public final void onAttachedToWindow() {
		super.onAttachedToWindow();
		animateProgress();
	}

	@Override
	public final void onDetachedFromWindow() {
		cancelAnimation();
		super.onDetachedFromWindow();
	}

	@Override
	public final void onDraw(android.graphics.Canvas canvas) {
		Intrinsics.checkNotNullParameter(canvas, "canvas");
		super.onDraw(canvas);
		canvas.drawRect(0.0f, 0.0f, getWidth() * displayedProgress, (float) getHeight(), paint);
	}

	@Override
	public final void onVisibilityChanged(android.view.View changedView, int visibility) {
		Intrinsics.checkNotNullParameter(changedView, "changedView");
		super.onVisibilityChanged(changedView, visibility);
		if (isShown()) {
			animateProgress();
		} else {
			cancelAnimation();
		}
	}

	@Override
	public final void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == android.view.View.VISIBLE) {
			animateProgress();
		} else {
			cancelAnimation();
		}
	}
}
