/*
 * A focusable two-line text row for playback settings, tagged "playback-settings". applyText
 * rebuilds its look from the title, subtitle and current focus. updateContent swaps the text, and
 * the owner's compact flag picks the text size.
 */
package app.ui;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;
import kotlin.jvm.internal.Intrinsics;

public final class PlaybackSettingItemView extends TextView {
    public final EpisodePickerView owner;
    public String title;
    public String subtitle;

    public PlaybackSettingItemView(EpisodePickerView episodePickerView, String str, String str2) {
        super(episodePickerView.getContext());
        Intrinsics.checkNotNullParameter(str2, "subtitle");
        this.owner = episodePickerView;
        this.title = str;
        this.subtitle = str2;
        setId(View.generateViewId());
        // SpeedSelectionAction checks this tag and leaves the text of such rows alone.
        setTag("playback-settings");
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        DialogHelper.applyTouchFeedback(this);
        // 16 is Gravity.CENTER_VERTICAL.
        setGravity(16);
        setTextSize(episodePickerView.compact ? 15.0f : 16.0f);
        setMaxLines(2);
        setEllipsize(TextUtils.TruncateAt.END);
        setIncludeFontPadding(false);
        setPadding(episodePickerView.dp(12), episodePickerView.dp(6), episodePickerView.dp(10), episodePickerView.dp(6));
        applyText();
    }

    /**
     * Also run on each focus change, so background and text color follow focus: dark text when
     * focused, white (-1) otherwise.
     */
    public final void applyText() {
        EpisodePickerView episodePickerView = this.owner;
        setBackground(episodePickerView.createBackground(isFocused(), false));
        setTextColor(isFocused() ? Color.rgb(17, 36, 51) : -1);
        // Bold title on the first line, smaller subtitle on the second.
        SpannableString spannableString = new SpannableString(this.title + '\n' + this.subtitle);
        spannableString.setSpan(new StyleSpan(1), 0, this.title.length(), 33);
        // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, which rejects zero-length spans, so the subtitle
        // span is skipped for an empty subtitle. For "Speed" and "1.0x" the text is "Speed\n1.0x",
        // with bold over 0–5 and 70 % size over 6–10.
        if (this.subtitle.length() > 0) {
            spannableString.setSpan(new RelativeSizeSpan(0.7f), this.title.length() + 1, spannableString.length(), 33);
        }
        setText(spannableString);
        setContentDescription(this.title + '\uff0c' + this.subtitle);
    }

    public final void updateContent(String str, String str2) {
        // Unchanged text skips the restyle and setText.
        if (Intrinsics.areEqual(this.title, str) && Intrinsics.areEqual(this.subtitle, str2)) {
            return;
        }
        this.title = str;
        this.subtitle = str2;
        applyText();
    }
}
