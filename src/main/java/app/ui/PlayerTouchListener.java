/*
 * Filters touches on the player view. Outside the player screen it declines every event. Otherwise
 * it may mark pointer-style input, handle one button case itself, and reset the shared gesture
 * state before handing the event to the GestureDetector.
 */
package app.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.welvaza.nativeapp.MainActivity;
import kotlin.jvm.internal.Intrinsics;


public final class PlayerTouchListener implements View.OnTouchListener {
    public final MainActivity activity;
    public final PlayerGestureListener gestureState;
    public final GestureDetector gestureDetector;

    public PlayerTouchListener(MainActivity activity, PlayerGestureListener gestureState, GestureDetector gestureDetector) {
        this.activity = activity;
        this.gestureState = gestureState;
        this.gestureDetector = gestureDetector;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        MainActivity activity = this.activity;
        if (!Intrinsics.areEqual(activity.currentScreen, "player")) {
            return false;
        } else {
            Intrinsics.checkNotNull(event);
            int source = event.getSource();
            // Mouse, touchpad or stylus input
            if (((source & 8194) == 8194 || (source & 1048584) == 1048584 || (source & 16386) == 16386) && !activity.detailLoaded) {
                activity.detailLoaded = true;
                activity.updateOverlayVisibility();
            }

            // An event with masked action 0 and button-state bit 2 set resets the player and is
            // consumed, so the gesture detector never receives it.
            if (event.getActionMasked() == 0 && (event.getButtonState() & 2) != 0) {
                activity.resetPlayerState(false);
                return true;
            }

            if (event.getActionMasked() == 0) {
                PlayerGestureListener state = this.gestureState;
                state.consumed = false;
                state.scrollDistance = 0.0F;
            }

            return this.gestureDetector.onTouchEvent(event);
        }
    }
}
