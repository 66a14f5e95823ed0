/*
 * Runnables for player controls that act on MainActivity when they run, picked by mode and an
 * action code. Each one first checks that the activity is still on the "player" screen and that
 * the control view is still attached, so one that runs after leaving the player does nothing. Mode
 * 0 toggles danmaku or opens its settings; other modes open dialogs and panels, restart playback
 * or step to the previous item.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaza.nativeapp.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class PlayerDelayedAction implements Runnable {
    // Selects which of the bundled runnables this is
    public final int mode;

    public final TextView view;
    public final int action;

    public final MainActivity activity;

    public PlayerDelayedAction(MainActivity activity, TextView view, int action, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.view = view;
        this.action = action;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                MainActivity mainActivity = this.activity;
                if (Intrinsics.areEqual(mainActivity.currentScreen, "player")) {
                    View textView = this.view;
                    if (textView.isAttachedToWindow()) {
                        // Action 0 toggles danmaku; every other action value opens the settings
                        // anchored on the view.
                        if (this.action == 0) {
                            mainActivity.toggleDanmakuForAll();
                            return;
                        } else {
                            mainActivity.showDanmakuSettings(textView);
                            return;
                        }
                    }
                }
                return;
            }
            default: {
                MainActivity mainActivity = this.activity;
                if (Intrinsics.areEqual(mainActivity.currentScreen, "player")) {
                    TextView textView = this.view;
                    if (textView.isAttachedToWindow()) {
                        // Actions 0 to 6 map to player commands; any other value does nothing.
                        switch (this.action) {
                            case 0:
                                mainActivity.showEpisodeDialog(textView);
                                return;
                            case 1:
                                // The true argument is passed to the screen mode dialog, as it is
                                // to the toggle panel in action 3, which passes false in action 4.
                                mainActivity.showScreenModeDialog(textView, true);
                                return;
                            case 2:
                                mainActivity.showOptionsPanel(textView);
                                return;
                            case 3:
                                mainActivity.showTogglePanel(textView, true);
                                return;
                            case 4:
                                mainActivity.showTogglePanel(textView, false);
                                return;
                            case 5:
                                // Restarts from position 0 and then hides the controls.
                                mainActivity.seekTo(0L);
                                mainActivity.hideControls2();
                                return;
                            case 6:
                                // -1 asks for the previous item. On failure a toast is shown.
                                if (!mainActivity.playItemAt(-1)) {
                                    Toast.makeText(mainActivity, "已是第一集", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                return;
                            default:
                                return;
                        }
                    }
                    return;
                }
                return;
            }
        }
    }
}
