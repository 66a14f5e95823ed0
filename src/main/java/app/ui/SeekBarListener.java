/*
 * Two-argument callback for the seek control of the episode player overlay. It receives a fraction
 * and a from-user flag, scales the value the overlay's activity returns from currentPosition2 by
 * that fraction, and seeks there. Both mode branches run the same code.
 */
package app.ui;

import com.welvaza.nativeapp.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SeekBarListener implements Function2 {

    public final int mode;

    public final EpisodePlayerOverlay owner;

    public SeekBarListener(EpisodePlayerOverlay episodePlayerOverlay, int mode) {
        this.mode = mode;
        this.owner = episodePlayerOverlay;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0: {
                // The casts throw ClassCastException unless the arguments are a Float and a
                // Boolean.
                float fraction = ((Float) obj).floatValue();
                boolean fromUser = ((Boolean) obj2).booleanValue();
                EpisodePlayerOverlay episodePlayerOverlay = this.owner;
                long length = episodePlayerOverlay.activity.currentPosition2();
                // Nothing happens when the value is 0 or negative, when the activity's canSeek is
                // false, or when the change did not come from the user, so progress updates made
                // by code never trigger a seek.
                if (length > 0) {
                    MainActivity mainActivity = episodePlayerOverlay.activity;
                    if (mainActivity.canSeek && fromUser) {
                        // The product is truncated to a long: a value of 120000 with a fraction of
                        // 0.25 seeks to 30000.
                        mainActivity.seekTo((long) (length * fraction));
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                float fraction = ((Float) obj).floatValue();
                boolean fromUser = ((Boolean) obj2).booleanValue();
                EpisodePlayerOverlay episodePlayerOverlay = this.owner;
                long length = episodePlayerOverlay.activity.currentPosition2();
                if (length > 0) {
                    MainActivity mainActivity = episodePlayerOverlay.activity;
                    if (mainActivity.canSeek && fromUser) {
                        mainActivity.seekTo((long) (length * fraction));
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
