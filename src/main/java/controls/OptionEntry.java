package controls;

import androidx.recyclerview.widget.RecyclerView;

/** The speed list of an OptionsDialog (media3-ui's private PlaybackSpeedAdapter). */
public abstract class OptionEntry extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final OptionsDialog owner;

    protected OptionEntry(OptionsDialog owner) {
        this.owner = owner;
    }
}
