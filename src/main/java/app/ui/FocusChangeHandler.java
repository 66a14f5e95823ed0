package app.ui;

import android.view.View;

/**
 * Focus listener for one option row of an EpisodePickerView. On every focus change, gained or
 * lost, it reapplies the row's focus style. When focus is gained, it also stores the row's index
 * as the picker's currentIndex.
 */
public final class FocusChangeHandler implements View.OnFocusChangeListener {
    public final int $index;
    public final OptionViewHolder $holder;
    public final boolean $isVideo;
    public final EpisodePickerView $tabHolder;

    public FocusChangeHandler(EpisodePickerView episodePickerView, int index, OptionViewHolder optionViewHolder, boolean isVideo) {
        this.$tabHolder = episodePickerView;
        this.$index = index;
        this.$holder = optionViewHolder;
        this.$isVideo = isVideo;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        OptionViewHolder.applyFocusStyle(this.$holder, this.$tabHolder, this.$isVideo);
        if (hasFocus) {
            this.$tabHolder.currentIndex = this.$index;
        }
    }
}
