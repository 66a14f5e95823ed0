/*
 * Key handler for one episode cell: it maps D-pad presses to focus and scrolling in the episode
 * picker, using the cell's fixed position as the base for left and right moves.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;

public final class DpadKeyListener implements View.OnKeyListener {
    public final EpisodePickerView picker;
    public final int position;

    public DpadKeyListener(EpisodePickerView episodePickerView, int i) {
        this.picker = episodePickerView;
        this.position = i;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        EpisodePickerView picker = this.picker;
        // Up (19) moves focus to the selected setting button, but only on the first key-down, so
        // holding the key does not repeat it. The key is consumed either way.
        if (i == 19) {
            if (keyEvent.getAction() == 0 && keyEvent.getRepeatCount() == 0) {
                ((PlaybackSettingItemView) picker.buttons.get(picker.selectedIndex)).requestFocus();
            }
            return true;
        }
        // Down (20) is consumed so the default focus move does not run.
        if (i == 20) {
            return true;
        }
        // Left (21) and right (22) scroll one episode from this cell on key-down, e.g. position 5
        // goes to 4 or 6. The key-up is consumed too.
        if (i == 21 || i == 22) {
            if (keyEvent.getAction() == 0) {
                int delta = i == 21 ? -1 : 1;
                int target = this.position + delta;
                picker.scrollToEpisode(target);
                return true;
            }
            return true;
        }
        return false;
    }
}
