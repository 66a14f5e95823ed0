package controls;

import androidx.recyclerview.widget.RecyclerView;

/** A track list of an OptionsDialog (media3-ui's private audio and text TrackSelectionAdapters): row 0 is "auto" or "off". */
public abstract class OptionItem extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final OptionsDialog owner;
    /** 0 the audio list (a pick shows in the settings row 1), else the text list (ClickDispatcher's default kind). */
    public int kind;

    protected OptionItem(OptionsDialog owner) {
        this.owner = owner;
    }
}
