/*
 * Handles raw touches on the player overlay, feeding its gesture detector alongside. A down event
 * records the start point and posts a GestureTask on the decor view with a 420 ms delay. A move
 * past 10dp ends the jitter phase, and a mostly horizontal drag past 48dp marks a seek. Up or
 * cancel then undoes any hold or speed state. On up, a marked seek jumps 10 seconds forward or
 * back from positionMs and shows a short toast naming the direction.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.welvaza.nativeapp.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class PlayerTouchListener2 implements View.OnTouchListener {
    public final EpisodePlayerOverlay panel;

    public PlayerTouchListener2(EpisodePlayerOverlay episodePlayerOverlay) {
        this.panel = episodePlayerOverlay;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View v, MotionEvent event) {
        Intrinsics.checkNotNull(event);
        EpisodePlayerOverlay episodePlayerOverlay = this.panel;
        MainActivity mainActivity = episodePlayerOverlay.activity;
        if (!episodePlayerOverlay.pendingShow) {
            // While pendingShow is set, the detector is not fed, so taps, scrolls and flings are
            // not reported during that state.
            episodePlayerOverlay.gestureDetector.getValue().onTouchEvent(event);
        }
        // Action codes: 0 is down, 1 is up, 2 is move and 3 is cancel. Up and cancel share the
        // release path below, and every other action is just consumed.
        int actionMasked = event.getActionMasked();
        if (actionMasked != 0) {
            if (actionMasked != 1) {
                if (actionMasked == 2) {
                    // transitioning stays true from down until the finger moves more than 10dp on
                    // either axis, so small jitter does not take this branch.
                    if (!episodePlayerOverlay.pendingShow && episodePlayerOverlay.transitioning
                            && (Math.abs(event.getX() - episodePlayerOverlay.lastTouchX) > episodePlayerOverlay.dp(10) || Math.abs(event.getY() - episodePlayerOverlay.lastTouchY) > episodePlayerOverlay.dp(10))
                            && !episodePlayerOverlay.pendingShow) {
                        episodePlayerOverlay.cancelAutoHide();
                        episodePlayerOverlay.transitioning = false;
                        View speedOverlay = episodePlayerOverlay.speedOverlay;
                        if (speedOverlay != null) {
                            speedOverlay.setVisibility(View.GONE);
                        }
                    }
                    if (!episodePlayerOverlay.inTransition && !episodePlayerOverlay.pendingShow) {
                        // dragDistance and gestureStartX hold the X and Y of the down event. For
                        // example, where dp(48) returns 96 px, a move from x=100 to x=260 gives dx
                        // 160, which marks a seek if |dy| is below 133.
                        float dx = event.getX() - episodePlayerOverlay.dragDistance;
                        float dy = event.getY() - episodePlayerOverlay.gestureStartX;
                        // A mostly horizontal drag past 48dp turns into a seek gesture.
                        if (Math.abs(dx) > episodePlayerOverlay.dp(48) && Math.abs(dx) > Math.abs(dy) * 1.2f) {
                            episodePlayerOverlay.inTransition = true;
                            return true;
                        }
                    }
                    return true;
                }
                if (actionMasked != 3) {
                    return true;
                }
            }
            // Whether a hold was in progress is captured first, because the resets below clear
            // pendingShow.
            boolean wasHolding = episodePlayerOverlay.pendingShow || episodePlayerOverlay.speedActive || episodePlayerOverlay.speedLocked;
            episodePlayerOverlay.cancelAutoHide();
            episodePlayerOverlay.transitioning = false;
            if (wasHolding) {
                // Clears pendingHideTask, removing it from titleRow's queue if it is still there.
                GestureTask gestureTask = episodePlayerOverlay.pendingHideTask;
                if (gestureTask != null) {
                    View titleRow = episodePlayerOverlay.titleRow;
                    if (titleRow != null) {
                        titleRow.removeCallbacks(gestureTask);
                    }
                }
                episodePlayerOverlay.pendingHideTask = null;
                episodePlayerOverlay.cancelAutoHide();
                episodePlayerOverlay.transitioning = false;
                episodePlayerOverlay.pendingShow = false;
                // A locked speed stays on and only repositions its indicator. Otherwise the speed
                // is set back to playbackSpeed, the speed overlay is hidden and the controls are
                // restored.
                if (episodePlayerOverlay.speedLocked) {
                    episodePlayerOverlay.updateSpeedLockPosition();
                } else {
                    if (episodePlayerOverlay.speedActive) {
                        mainActivity.setPlaybackSpeed(episodePlayerOverlay.playbackSpeed);
                        episodePlayerOverlay.speedActive = false;
                    }
                    View speedOverlay = episodePlayerOverlay.speedOverlay;
                    if (speedOverlay != null) {
                        speedOverlay.setVisibility(View.GONE);
                    }
                    episodePlayerOverlay.restoreControls();
                }
            }
            // Only an up event performs the seek. After cancel, inTransition stays set until the
            // next down clears it.
            if (event.getActionMasked() == 1 && episodePlayerOverlay.inTransition) {
                float dx = event.getX() - episodePlayerOverlay.dragDistance;
                long step = dx > 0.0f ? 10000L : -10000L;
                // The target is clamped at zero. For example, positionMs 5000 with a backward drag
                // gives -5000, which seeks to 0.
                long target = episodePlayerOverlay.positionMs + step;
                mainActivity.seekTo(target >= 0 ? target : 0L);
                Toast.makeText(mainActivity, dx > 0.0f ? "快进 10 秒" : "快退 10 秒", Toast.LENGTH_SHORT).show();
                episodePlayerOverlay.inTransition = false;
            }
            return true;
        }
        // Each down starts a fresh gesture: jitter tracking is on, the hold flag is off, the start
        // point is recorded and no seek is marked.
        episodePlayerOverlay.transitioning = true;
        episodePlayerOverlay.pendingShow = false;
        episodePlayerOverlay.lastTouchX = event.getX();
        episodePlayerOverlay.lastTouchY = event.getY();
        GestureTask hideTask = new GestureTask(episodePlayerOverlay, 0);
        episodePlayerOverlay.hideControlsTask = hideTask;
        mainActivity.getWindow().getDecorView().postDelayed(hideTask, 420L);
        episodePlayerOverlay.dragDistance = event.getX();
        episodePlayerOverlay.gestureStartX = event.getY();
        episodePlayerOverlay.inTransition = false;
        return true;
    }
}
