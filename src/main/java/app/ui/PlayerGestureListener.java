/*
 * Turns gestures on the player screen into player commands on MainActivity. A long enough vertical
 * drag or a fast vertical fling moves to the next or previous item, a double tap toggles playback
 * in TV mode, and a single tap shows or hides the controls. scrollDistance adds up drag movement,
 * and consumed stops one gesture from switching items twice. Neither is reset in this class.
 */
package app.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.welvaza.nativeapp.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final MainActivity activity;
    /**
     * Running sum of vertical scroll deltas while on the player. Positive values mean upward
     * movement.
     */
    public float scrollDistance;
    /**
     * Set once a drag or fling has switched items. Later scroll and fling events are then ignored
     * for switching.
     */
    public boolean consumed;

    public PlayerGestureListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public final boolean onDown(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        // Returning true claims the gesture, so the detector goes on to report scrolls, flings and
        // taps for it.
        return true;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public final boolean onFling(MotionEvent motionEvent, MotionEvent e2, float velocityX, float velocityY) {
        Intrinsics.checkNotNullParameter(e2, "e2");
        MainActivity mainActivity = this.activity;
        if (Intrinsics.areEqual(mainActivity.currentScreen, "player") && !this.consumed) {
            // A fast, mostly vertical fling switches to the next or previous item.
            if (Math.abs(velocityY) > Math.abs(velocityX) * 1.4f && Math.abs(velocityY) > 2000.0f) {
                this.consumed = true;
                // For example, velocityY -3000 with velocityX 1000 passes both tests (3000 > 1400
                // and 3000 > 2000). Because it is negative, an upward fling plays item +1.
                mainActivity.playItemAt(velocityY < 0.0f ? 1 : -1);
                return true;
            }
            // Flings on the player that fail the test are still reported as handled.
            return true;
        }
        return false;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public final boolean onScroll(MotionEvent motionEvent, MotionEvent e2, float distanceX, float distanceY) {
        Intrinsics.checkNotNullParameter(e2, "e2");
        MainActivity mainActivity = this.activity;
        if (Intrinsics.areEqual(mainActivity.currentScreen, "player") && !this.consumed) {
            // distanceY is positive when the finger moves up, so an upward drag adds up to a
            // positive sum and advances to the next item.
            float total = this.scrollDistance + distanceY;
            this.scrollDistance = total;
            // The threshold is 20% of the screen height, for example 384 px on a display 1920 px
            // tall.
            if (Math.abs(total) > mainActivity.getResources().getDisplayMetrics().heightPixels * 0.2f) {
                this.consumed = true;
                mainActivity.playItemAt(this.scrollDistance > 0.0f ? 1 : -1);
                return true;
            }
            return true;
        }
        // Scrolls away from the player are also reported as handled.
        return true;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
    public final boolean onDoubleTap(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        MainActivity mainActivity = this.activity;
        // Only TV mode uses double tap, and locked controls block it.
        if (!mainActivity.isTvMode() || !Intrinsics.areEqual(mainActivity.currentScreen, "player") || mainActivity.controlsLocked) {
            return false;
        }
        mainActivity.togglePlayback();
        return true;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        MainActivity mainActivity = this.activity;
        // This callback fires only after the detector rules out a double tap, so a double tap does
        // not also toggle the controls.
        if (!Intrinsics.areEqual(mainActivity.currentScreen, "player") || mainActivity.controlsLocked) {
            return false;
        }
        // TV and touch modes both hide the controls when controlsVisible is true; otherwise TV
        // shows them while touch reveals them.
        if (mainActivity.isTvMode()) {
            // A hud that was never set raises Kotlin's uninitialized-property error.
            View view = mainActivity.hud;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("hud");
                throw null;
            } else if (view.getVisibility() == View.VISIBLE && mainActivity.controlsVisible) {
                // The controls hide only when the hud is visible and controlsVisible is true. Any
                // other combination shows them again.
                mainActivity.hideControls();
            } else {
                mainActivity.showControls();
            }
        } else {
            View view = mainActivity.hud;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("hud");
                throw null;
            } else if (view.getVisibility() == View.VISIBLE && mainActivity.controlsVisible) {
                mainActivity.hideControls();
            } else {
                mainActivity.revealControls();
            }
        }
        return true;
    }
}
