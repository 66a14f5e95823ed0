package app.ui;

import app.playback.LibraryProgress;
import app.playback.SeriesDetail;
import com.welvaza.nativeapp.MainActivity;
import U0.Unit;

/** Starts playback at the resolved episode and position when no state has been set. */
public final class ResumeTask implements h1.a_2 {

    public final i1.m_2 state;
    public final MainActivity activity;
    public final i1.i_2 flag;
    public final i1.m_2 progress;
    public final i1.k_2 index;
    public final i1.m_2 history;
    public final i1.l_2 position;

    public ResumeTask(i1.m_2 state, MainActivity activity, i1.i_2 flag, i1.m_2 progress, i1.k_2 index, i1.m_2 history, i1.l_2 position) {
        this.state = state;
        this.activity = activity;
        this.flag = flag;
        this.progress = progress;
        this.index = index;
        this.history = history;
        this.position = position;
    }

    /**
     * Does nothing when a state is already set. With the flag set, playback starts at episode 0
     * from position 0; otherwise it uses the saved index and position. Example: saved index 2,
     * completed, last index 5 gives episode 3; saved index 5, completed, stays at 5.
     */
    @Override
    public final Object b() {
        int initialMode = MainActivity.initialMode;
        if (state.e == null) {
            i1.i_2 booleanFlag = flag;
            int i = 0;
            if (!booleanFlag.d) {
                LibraryProgress progressVal = (LibraryProgress) progress.e;
                // A finished episode resumes at the next one, capped at the last episode
                if (progressVal != null && progressVal.completed) {
                    int last = V0.m_2.L(((SeriesDetail) history.e).episodes);
                    i = index.d + 1;
                    if (i > last)
                        i = last;
                } else {
                    i = index.d;
                }
            }
            long seconds = booleanFlag.d ? 0L : position.d;
            MainActivity.playWithDelay(activity, i, seconds, false, 12);
        }
        return Unit.INSTANCE;
    }
}
