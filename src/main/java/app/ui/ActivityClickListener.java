/*
 * Turns a click into one MainActivity action, chosen by the mode fixed at construction, and reads
 * and changes activity fields directly. Modes 0 and 5 share the feed-refresh path. Modes 1 and 2
 * call MainActivity.runAction with codes 15 and 14, mode 3 turns auto play on, and any other mode
 * resets player state.
 */
package app.ui;

import android.view.View;

import com.welvaza.nativeapp.MainActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * MainActivity 的点击回调, 由 mode 选择执行哪一项.
 */
public final class ActivityClickListener implements View.OnClickListener {

    public final int mode;
    public final MainActivity activity;

    public ActivityClickListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: {
                runRunAction(v);
                return;
            }
            case 1: {
                runRunAction15(v);
                return;
            }
            case 2: {
                runRunAction14();
                return;
            }
            case 3: {
                runSetAutoPlay();
                return;
            }
            case 5: {
                // The catalog footer's "下一批热门" (EpisodeListAdapter load state 4): the feed again, as a fresh batch.
                runRunAction(v);
                return;
            }
            // Mode 4, negative modes and anything above 5 end up here.
            default: {
                runResetPlayerState();
                return;
            }
        }
    }

    /**
     * The "hot" feed keeps its cached data and starts a load with code 2 with auto play on. For
     * any other feedMode key, its list, cursor and stored copy are removed before runAction 14
     * runs.
     */
    public void runRunAction(View v) {
        if (Intrinsics.areEqual(activity.feedMode, "hot")) {
            activity.isAutoPlay = true;
            MainActivity.startLoad(activity, 2);
            return;
        }
        activity.categoryLists.remove(activity.feedMode);
        activity.feedCursors.remove(activity.feedMode);
        // Removing the stored entry is best effort. Any failure is swallowed so the reload below
        // still runs.
        try {
            activity.cacheStore.getValue().edit().remove(activity.feedMode).apply();
        } catch (Throwable ignored) {
        }
        // pageIndex is reset to 1 before runAction 14 is called, so that call reads the reset
        // value.
        activity.pageIndex = 1;
        MainActivity.runAction(14, activity, true);
    }

    public void runRunAction15(View v) {
        MainActivity.runAction(15, activity, false);
    }

    public void runRunAction14() {
        MainActivity.runAction(14, activity, true);
    }

    public void runSetAutoPlay() {
        activity.setAutoPlay(true);
    }

    public void runResetPlayerState() {
        activity.resetPlayerState(false);
    }
}
