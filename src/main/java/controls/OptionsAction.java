package controls;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** One settings row of an OptionsDialog (media3-ui's private SettingViewHolder): index is its row. */
public class OptionsAction extends RecyclerView.ViewHolder {
    public final OptionsDialog owner;

    public OptionsAction(OptionsDialog owner, View row) {
        super(row);
        this.owner = owner;
    }

    public int index() {
        return getBindingAdapterPosition();
    }
}
