/*
 * Writes values it receives into the overlay, then asks the overlay to re-lay out or re-apply its
 * transition. Comparing the activity's bookmarkHelper against the holder drops values from a
 * holder that has since been replaced. A null panel also makes the call do nothing, and every path
 * returns Unit.
 */
package app.ui;

import com.welvaza.nativeapp.MainActivity;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.ranges.RangesKt;

// Applies an anchor position (token 0) or a transition fraction (other tokens) to the overlay,
// as long as the activity still refers to the same holder value.
public final class ProgressCallback implements Function1 {
    public final MainActivity activity;
    public final EpisodePlayerOverlay panel;
    public final Ref.ObjectRef holder;
    public final int token;

    public ProgressCallback(MainActivity activity, Ref.ObjectRef holder, EpisodePlayerOverlay episodePlayerOverlay, int token) {
        this.token = token;
        this.activity = activity;
        this.holder = holder;
        this.panel = episodePlayerOverlay;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.token) {
            case 0: {
                // A null value is stored as-is, clearing the anchor.
                Integer value = (Integer) obj;
                if (this.activity.bookmarkHelper == this.holder.element) {
                    EpisodePlayerOverlay episodePlayerOverlay = this.panel;
                    if (episodePlayerOverlay != null) {
                        // On the first anchor after none was set, the thumbnail bounds and
                        // progress are reset, so the transition starts from zero.
                        if (episodePlayerOverlay.anchorY == null) {
                            episodePlayerOverlay.thumbnailBounds = null;
                            episodePlayerOverlay.transitionProgress = 0.0f;
                        }
                        episodePlayerOverlay.anchorY = value;
                        episodePlayerOverlay.updateVideoLayout();
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                float fraction = (Float) obj;
                if (this.activity.bookmarkHelper == this.holder.element) {
                    EpisodePlayerOverlay episodePlayerOverlay = this.panel;
                    if (episodePlayerOverlay != null) {
                        // Fractions are clamped to 0..1 before applyTransition reads them, so 1.3
                        // becomes 1.0 and -0.2 becomes 0.0.
                        episodePlayerOverlay.transitionProgress = RangesKt.coerceIn(fraction, 0.0f, 1.0f);
                        episodePlayerOverlay.applyTransition();
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
