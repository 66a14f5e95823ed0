/*
 * Turns taps on the player overlay into control actions: a double tap calls the host activity's
 * controls(), and a confirmed single tap toggles the overlay's controls. onDown returns true for
 * every touch-down, claiming the gesture.
 */
package app.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import kotlin.jvm.internal.Intrinsics;

public final class GestureToggleListener extends GestureDetector.SimpleOnGestureListener {
    public final EpisodePlayerOverlay host;

    public GestureToggleListener(EpisodePlayerOverlay host) {
        this.host = host;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "e");
        this.host.activity.controls();
        return true;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public final boolean onDown(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "e");
        return true;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
    public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "e");
        EpisodePlayerOverlay episodePlayerOverlay = this.host;
        // Passing controlsHidden flips the state: hidden controls get true and are shown, shown
        // ones get false and are hidden.
        episodePlayerOverlay.setControlsVisible(episodePlayerOverlay.controlsHidden);
        return true;
    }
}
