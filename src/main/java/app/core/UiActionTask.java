/*
 * Runnable that runs one of several small UI or player actions chosen by kind, with index as the
 * action's int argument and payload as its target. Kinds 1, 2 and 5 compare index with a token
 * held by the target and do nothing when it no longer matches, so a task posted for stale state is
 * dropped when it finally runs. The second constructor fixes kind 1 and the third kind 7; ready is
 * false unless the third is used.
 */
package app.core;

import android.media.AudioManager;

import androidx.media3.exoplayer.ExoPlayer;

import app.ui.EpisodePickerView;
import app.ui.HomeFeedView;
import app.ui.OfflineLibrary;

import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import com.welvaza.nativeapp.MainActivity;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class UiActionTask implements Runnable {
    public final int kind;
    public final Object payload;
    public final int index;
    /** Kind 7: whether the renderer became ready. */
    public final boolean ready;

    public UiActionTask(int index, int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
        this.index = index;
        this.ready = false;
    }

    public UiActionTask(int index, HomeFeedView view) {
        kind = 1;
        this.index = index;
        this.payload = view;
        this.ready = false;
    }

    public UiActionTask(ExoPlayer holder, int index, boolean flag) {
        kind = 7;
        payload = holder;
        this.index = index;
        this.ready = flag;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int index = this.index;
        Object payload = this.payload;
        switch (kind) {
            case 0:
                {
                    // Kind 0: payload is the listener itself, and index is passed on as the new
                    // state.
                    PlayerEventListener listener = (PlayerEventListener) payload;
                    listener.onStateChanged(index);
                    return;
                }
            case 1:
                {
                    HomeFeedView view = (HomeFeedView) payload;
                    // Only a task whose index still equals view.loadToken refreshes the previews,
                    // so one scheduled for an earlier token value does nothing.
                    if (index == view.loadToken) {
                        view.updatePreviewImages();
                    }
                    return;
                }
            case 2:
                {
                    MainActivity activity = (MainActivity) payload;
                    // only act if the player screen is still the one this task was scheduled for
                    if (!activity.isDestroyed() && activity.started && Intrinsics.areEqual(activity.currentScreen, "player") && activity.screenGeneration == index) {
                        activity.handlePlayerTimeout();
                    }
                    return;
                }
            case 3:
                {
                    // The limit is set first, so scheduleDownloads works to the new value; the
                    // resulting state is then published.
                    OfflineLibrary library = (OfflineLibrary) payload;
                    library.maxConcurrent = index;
                    library.scheduleDownloads();
                    library.publishSnapshot();
                    return;
                }
            case 4:
                {
                    // Kind 4 asks for the row at index to be brought fully on screen, using the
                    // row's own bounds in its own coordinates; true requests an immediate scroll.
                    // An index outside rows throws IndexOutOfBoundsException.
                    ArrayList rows = (ArrayList) payload;
                    ((LinearLayout) rows.get(index))
                            .requestRectangleOnScreen(new Rect(0, 0, ((LinearLayout) rows.get(index)).getWidth(),
                            ((LinearLayout) rows.get(index)).getHeight()), true);
                    return;
                }
            case 5:
                {
                    EpisodePickerView picker = (EpisodePickerView) payload;
                    Integer pendingScroll = picker.pendingScroll;
                    // Only the scroll still pending for this index is served; a cleared or
                    // different pending scroll makes the task a no-op.
                    if (pendingScroll == null || pendingScroll.intValue() != index) {
                        return;
                    }
                    View view = picker.layoutManager.findViewByPosition(index);
                    // If no view exists at that position yet, pendingScroll is left set and focus
                    // is not requested.
                    if (view != null) {
                        picker.pendingScroll = null;
                        view.requestFocus();
                        return;
                    }
                    return;
                }
            case 6:
                ((AudioManager.OnAudioFocusChangeListener) payload).onAudioFocusChange(index);
                return;
            default:
                {
                    // The player's renderer at index became ready or not (analytics event 1033).
                    ExoPlayer holder = (ExoPlayer) payload;
                    // Kind 7 and any higher kind arrive here; the track type is read from the
                    // renderer at index when the task runs, and ready is passed on as given.
                    int trackType = holder.getRenderer(index).getTrackType();
                    holder.getAnalyticsCollector().onRendererReadyChanged(index, trackType, this.ready);
                    return;
                }
        }
    }
}
