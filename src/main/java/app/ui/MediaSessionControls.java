/*
 * Platform MediaSession callback that forwards each transport command to one of five functions
 * given at construction, adding no state or checks of its own.
 */
package app.ui;

import android.media.session.MediaSession;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class MediaSessionControls extends MediaSession.Callback {
    public final Function0 playAction;
    public final Function0 pauseAction;
    public final Function1 seekAction;
    public final Function1 skipAction;
    public final Function0 stopAction;

    public MediaSessionControls(Function0 playAction, Function0 pauseAction, Function1 seekAction, Function1 skipAction, Function0 stopAction) {
        this.playAction = playAction;
        this.pauseAction = pauseAction;
        this.seekAction = seekAction;
        this.skipAction = skipAction;
        this.stopAction = stopAction;
    }

    @Override
    public final void onPause() {
        pauseAction.invoke();
    }

    @Override
    public final void onPlay() {
        playAction.invoke();
    }

    @Override
    public final void onSeekTo(long pos) {
        // The position from the session, in milliseconds, is boxed to a Long for the function.
        seekAction.invoke(pos);
    }

    @Override
    public final void onSkipToNext() {
        // Both skip commands share one function and pass a step: +1 for next here and -1 for
        // previous below, boxed as Integer.
        skipAction.invoke(1);
    }

    @Override
    public final void onSkipToPrevious() {
        skipAction.invoke(-1);
    }

    @Override
    public final void onStop() {
        stopAction.invoke();
    }
}
