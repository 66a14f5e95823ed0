/*
 * Holds one option's TextView for the episode picker list and styles it from its focus and
 * selection state.
 */
package app.ui;

import android.graphics.Color;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

public final class OptionViewHolder extends RecyclerView.ViewHolder {
    public final EpisodePickerView host;
    public final TextView label;

    public OptionViewHolder(EpisodePickerView episodePickerView, TextView textView) {
        super(textView);
        this.host = episodePickerView;
        this.label = textView;
    }

    /**
     * Focus outranks selection for color: focused gives dark text, selected but unfocused gives
     * cyan, and -1 is opaque white. Style 1 (bold) applies when either state holds.
     */
    public static final void applyFocusStyle(OptionViewHolder optionViewHolder, EpisodePickerView episodePickerView, boolean z) {
        TextView textView = optionViewHolder.label;
        boolean isFocused = textView.isFocused();
        textView.setBackground(episodePickerView.createBackground(isFocused, z));
        textView.setTextColor(textView.isFocused() ? Color.rgb(17, 36, 51) : z ? Color.rgb(81, 224, 243) : -1);
        textView.setTypeface(null, (z || textView.isFocused()) ? 1 : 0);
    }
}
