package app.ui;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The item view is the host card itself. Both texts start empty.
 */
public final class PlaceholderViewHolder extends RecyclerView.ViewHolder {
    public final PosterCard host;

    public String primaryText;

    public String secondaryText;

    public PlaceholderViewHolder(PosterCard host) {
        super(host);
        this.host = host;
        this.primaryText = "";
        this.secondaryText = "";
    }

    /** The adapter position of the bound cell (ClickRouter, LongClickHandler resolve clicks with it); -1 while unbound. */
    public final int itemIndex() {
        return getBindingAdapterPosition();
    }

}
