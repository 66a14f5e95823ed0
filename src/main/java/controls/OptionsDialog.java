package controls;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.media3.common.Player;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The settings part of media3-ui's PlayerControlView as ClickHandler2 (types 7-10) reaches it: media3
 * keeps these members private, so the app's copy of those click handlers works on this shape. The
 * settings button (anchor) opens a popup list of rows (state); a row opens its sub-list, the speed
 * list (entry) or the audio-track list (item), in the same popup.
 */
public class OptionsDialog extends FrameLayout {
    /** Whether the controls are shown (ClickHandler2 7 flips it). */
    public boolean visible = true;
    /** The player the track lists act on; null until one is attached. */
    public Player player;
    public final OptionsState state;
    public final RecyclerView list;
    public final PopupWindow dialog;
    public View anchor;
    public OptionEntry entry;
    public OptionItem item;

    public OptionsDialog(Context context, String[] rows) {
        super(context);
        state = new OptionsState(rows);
        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        dialog = new PopupWindow(list, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        anchor = this;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        setVisibility(visible ? VISIBLE : GONE);
    }

    /** Shows adapter's rows in the settings popup, dropped down from anchor. */
    public void performAction(RecyclerView.Adapter<?> adapter, View anchor) {
        list.setAdapter(adapter);
        dialog.dismiss();
        dialog.showAsDropDown(anchor);
    }
}
