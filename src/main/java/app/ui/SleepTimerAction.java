/*
 * Callback taking a chosen list index, with mode picking its use: mode 0 applies a sleep-timer
 * choice on the activity and refreshes the timer UI, and the other modes post a
 * PlayerDelayedAction carrying the index to the main handler.
 */
package app.ui;

import android.widget.TextView;

import app.timer.SleepTimer;

import com.welvaza.nativeapp.MainActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SleepTimerAction implements Function1 {
    public final int mode;
    public final MainActivity activity;
    public final TextView view;

    public SleepTimerAction(int kind, TextView panel, MainActivity target) {
        this.mode = kind;
        this.activity = target;
        this.view = panel;
    }

    @Override
    public final Object invoke(Object value) {
        int index = mode;
        Unit unit = Unit.INSTANCE;
        TextView panel = view;
        MainActivity activity = this.activity;
        switch (index) {
            case 0: {
                SleepTimer sleepTimer = activity.sleepTimer;
                int selectedIndex = (Integer) value;
                // Index 0 turns the timer off, indices 1 to 4 set a time limit, and any other
                // index picks an episode count.
                if (selectedIndex == 0) {
                    sleepTimer.reset();
                } else if (1 <= selectedIndex && selectedIndex < 5) {
                    List minuteChoices = CollectionsKt.listOf(new Integer[]{15, 30, 60, 90});
                    int minutes = ((Number) minuteChoices.get(selectedIndex - 1)).intValue();
                    if (1 > minutes || minutes >= 181) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    sleepTimer.reset();
                    // The limit is an absolute deadline on the timer's clock: index 2 picks 30
                    // minutes, so limit = now + 1,800,000 ms.
                    sleepTimer.limit = minutes * 60000L + ((Number) ((Function0) sleepTimer.clock).invoke()).longValue();
                } else {
                    List episodeChoices = CollectionsKt.listOf(new Integer[]{1, 3, 5});
                    // Indices 5 to 7 map to 1, 3 or 5 episodes, so index 6 gives 3; any index
                    // outside these ranges, negative ones included, makes get throw.
                    int episodes = ((Number) episodeChoices.get(selectedIndex - 5)).intValue();
                    if (1 > episodes || episodes >= 11) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    sleepTimer.reset();
                    sleepTimer.remaining = episodes;
                }
                // A panel tagged playback-settings keeps its text; other panels show the new timer
                // description.
                if (!Intrinsics.areEqual(panel.getTag(), "playback-settings")) {
                    panel.setText("定时 " + sleepTimer.describe());
                }
                activity.updateSleepUi();
                activity.refreshFocus();
                return unit;
            }
            case 1: {
                int sessionIndex = (Integer) value;
                // Posting defers the work to a later main-thread turn; mode 1 passes kind 1, and
                // the default branch passes kind 0.
                activity.mainHandler.post(new PlayerDelayedAction(activity, panel, sessionIndex, 1));
                return unit;
            }
            default: {
                int itemIndex = (Integer) value;
                activity.mainHandler.post(new PlayerDelayedAction(activity, panel, itemIndex, 0));
                return unit;
            }
        }
    }
}
