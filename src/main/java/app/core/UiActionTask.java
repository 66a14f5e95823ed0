package app.core;

import A.w_2;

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

    /**
     * kind selects the branch in run and so fixes the type payload must have; index means
     * something different in each branch.
     */
    public UiActionTask(int index, int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
        this.index = index;
    }

    public UiActionTask(int index, HomeFeedView view) {
        kind = 1;
        this.index = index;
        this.payload = view;
    }

    public UiActionTask(y.H_2 holder, int index, boolean flag) {
        kind = 7;
        payload = holder;
        this.index = index;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int index = this.index;
        Object payload = this.payload;
        switch (kind) {
            case 0:
                {
                    PlayerEventListener listener = (PlayerEventListener) ((w_2) payload).f;
                    String tag = u.w_2.a;
                    listener.onStateChanged(index);
                    return;
                }
            case 1:
                {
                    HomeFeedView view = (HomeFeedView) payload;
                    // index is the load token captured when the task was scheduled; if a newer
                    // load has changed view.loadToken, the task does nothing.
                    if (index == view.loadToken) {
                        view.updatePreviewImages();
                    }
                    return;
                }
            case 2:
                {
                    // index is the screen generation captured when the task was scheduled.
                    MainActivity activity = (MainActivity) payload;
                    int initialMode = MainActivity.initialMode;
                    // only act if the player screen is still the one this task was scheduled for
                    if (!activity.isDestroyed() && activity.started && Intrinsics.areEqual(activity.currentScreen, "player") && activity.screenGeneration == index) {
                        activity.handlePlayerTimeout();
                    }
                    return;
                }
            case 3:
                {
                    OfflineLibrary library = (OfflineLibrary) payload;
                    // The limit is set before scheduling so this pass already uses it; the
                    // snapshot is published afterwards.
                    library.maxConcurrent = index;
                    library.scheduleDownloads();
                    library.publishSnapshot();
                    return;
                }
            case 4:
                {
                    // Asks for the whole row at index to be shown, with immediate set to true.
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
                    // Only a scroll still pending for this exact index is handled.
                    if (pendingScroll == null || pendingScroll.intValue() != index) {
                        return;
                    }
                    View view = picker.layoutManager.findViewByPosition(index);
                    // If no view exists yet for index, pendingScroll is kept.
                    if (view != null) {
                        picker.pendingScroll = null;
                        view.requestFocus();
                        return;
                    }
                    return;
                }
            case 6:
                ((s.a_2) payload).b.onAudioFocusChange(index);
                return;
            default:
                {
                    y.H_2 holder = (y.H_2) payload;
                    z.d_2 metrics = holder.z;
                    int entryIndex = holder.d[index].a.e;
                    metrics.M(metrics.L(), 1033, new z.b_2(12));
                    return;
                }
        }
    }
}
