/*
 * Starts playback once, only if no playback state has been set, choosing the episode index and
 * start position from shared Ref holders. When flag is set it starts at episode 0 from position 0.
 * Otherwise it resumes at the stored index, or the next one if the stored progress is marked
 * completed. It always returns Unit.
 */
package app.ui;

import app.playback.LibraryProgress;
import app.playback.SeriesDetail;
import com.welvaza.nativeapp.MainActivity;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

/** Starts playback at the resolved episode and position when no state has been set. */
public final class ResumeTask implements Function0 {

    public final Ref.ObjectRef state;
    public final MainActivity activity;
    public final Ref.BooleanRef flag;
    public final Ref.ObjectRef progress;
    public final Ref.IntRef index;
    public final Ref.ObjectRef history;
    public final Ref.LongRef position;

    public ResumeTask(Ref.ObjectRef state, MainActivity activity, Ref.BooleanRef flag, Ref.ObjectRef progress, Ref.IntRef index, Ref.ObjectRef history, Ref.LongRef position) {
        this.state = state;
        this.activity = activity;
        this.flag = flag;
        this.progress = progress;
        this.index = index;
        this.history = history;
        this.position = position;
    }

    @Override
    public final Object invoke() {
        if (state.element == null) {
            Ref.BooleanRef booleanFlag = flag;
            int i = 0;
            // With flag set, both index and position stay 0 regardless of stored progress.
            if (!booleanFlag.element) {
                LibraryProgress progressVal = (LibraryProgress) progress.element;
                // A finished episode resumes at the next one, capped at the last episode
                if (progressVal != null && progressVal.completed) {
                    // For 5 episodes the last index is 4, so stored index 2 moves to 3 while
                    // stored index 4 stays at 4.
                    int last = CollectionsKt.getLastIndex(((SeriesDetail) history.element).episodes);
                    i = index.element + 1;
                    if (i > last)
                        i = last;
                } else {
                    i = index.element;
                }
            }
            // The stored position is used even when the index was advanced to the next episode.
            long seconds = booleanFlag.element ? 0L : position.element;
            MainActivity.playWithDelay(activity, i, seconds, false, 12);
        }
        return Unit.INSTANCE;
    }
}
