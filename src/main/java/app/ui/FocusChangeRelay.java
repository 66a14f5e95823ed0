/*
 * Relays focus changes to one of two owners, picked by kind. Kind 0 forwards to an optional
 * wrapped listener and records the focused index in an OptionGroup. Any other kind restyles a
 * PlaybackSettingItemView and records the index as the EpisodePickerView's selection.
 */
package app.ui;

import android.view.View;

public final class FocusChangeRelay implements View.OnFocusChangeListener {
    public final int kind;
    public final Object target;
    public final Object owner;
    public final int index;

    /**
     * Argument order is target, owner, index, kind; target and owner must have the types that the
     * kind casts them to.
     */
    public FocusChangeRelay(Object obj, Object obj2, int i2, int i3) {
        this.kind = i3;
        this.target = obj;
        this.owner = obj2;
        this.index = i2;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        switch (this.kind) {
            case 0:
                View.OnFocusChangeListener onFocusChangeListener = (View.OnFocusChangeListener) this.target;
                OptionGroup optionGroup = (OptionGroup) this.owner;
                int i2 = this.index;
                if (onFocusChangeListener != null) {
                    onFocusChangeListener.onFocusChange(view, z);
                }
                // In both kinds, only gaining focus updates the index; losing focus leaves the
                // last value in place.
                if (z) {
                    optionGroup.focusedIndex = i2;
                    return;
                }
                return;
            default:
                PlaybackSettingItemView playbackSettingItemView = (PlaybackSettingItemView) this.target;
                EpisodePickerView episodePickerView = (EpisodePickerView) this.owner;
                int i3 = this.index;
                playbackSettingItemView.applyText();
                if (z) {
                    episodePickerView.selectedIndex = i3;
                    return;
                }
                return;
        }
    }
}
