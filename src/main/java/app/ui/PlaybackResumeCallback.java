/*
 * Runs after a pending step on the player screen and always clears activity.adapter2 first. It
 * acts further only while the shared flag is set, the activity is resumed, its requestId still
 * matches this one and the current screen is "player". In that case it may restart playback, and
 * outside the TV layout it restores focus and shows or hides the controls.
 */
package app.ui;

import android.view.View;

import com.welvaza.nativeapp.MainActivity;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.functions.Function0;
import androidx.media3.common.Player;

public final class PlaybackResumeCallback implements Function0 {
    public final MainActivity activity;
    public final Ref.BooleanRef flag;
    public final int requestId;
    public final View focusView;
    public final boolean showSettings;

    public PlaybackResumeCallback(MainActivity activity, Ref.BooleanRef flag, int requestId, View focusView,
            boolean showSettings) {
        this.activity = activity;
        this.flag = flag;
        this.requestId = requestId;
        this.focusView = focusView;
        this.showSettings = showSettings;
    }

    @Override
    public final Object invoke() {
        this.activity.adapter2 = null;
        // A callback whose requestId no longer matches the activity's does nothing beyond clearing
        // adapter2.
        if (this.flag.element && this.activity.resumed
                && this.activity.requestId == this.requestId
                && Intrinsics.areEqual(this.activity.currentScreen, "player")) {
            // Playback restarts only when isDragging is set and both active and autoPlay3 are
            // clear. A null player2 skips the restart.
            if (this.activity.isDragging && !this.activity.active && !this.activity.autoPlay3) {
                Player player = this.activity.player2;
                if (player != null) {
                    player.play();
                }
            }
            if (!this.activity.isTvLayout()) {
                View view = this.focusView;
                // A focus view that is no longer attached to a window is skipped instead of given
                // focus.
                if (view.isAttachedToWindow()) {
                    view.requestFocus();
                }
            }
            if (!this.activity.isTvLayout()) {
                if (this.showSettings) {
                    this.activity.showControls();
                } else {
                    this.activity.hideControls();
                }
            }
        }
        return Unit.INSTANCE;
    }
}
