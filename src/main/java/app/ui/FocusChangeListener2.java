/*
 * Restyles a series card when its focus changes and loads its cover image when it gains focus.
 * Type 1 uses the DialogHelper card background, and every other type uses the ThemePalette
 * background. Losing focus only swaps the background and leaves the current image in place.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.playback.Series;
import com.welvaza.nativeapp.MainActivity;

public final class FocusChangeListener2 implements View.OnFocusChangeListener {

    /**
     * 1 selects the dialog-style card; 0 and any other value behave the same.
     */
    public final int type;

    public final LinearLayout card;

    public final MainActivity activity;

    public final ImageView cover;

    public final Series source;

    public FocusChangeListener2(LinearLayout linearLayout, MainActivity mainActivity, ImageView imageView, Series series, int type) {
        this.type = type;
        this.card = linearLayout;
        this.activity = mainActivity;
        this.cover = imageView;
        this.source = series;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        int type = this.type;
        if (type != 0) {
            if (type == 1) {
                LinearLayout linearLayout = this.card;
                MainActivity mainActivity = this.activity;
                ImageView imageView = this.cover;
                Series series = this.source;
                // The background is rebuilt on each focus change with hasFocus passed through, so
                // the same card alternates between its focused and unfocused drawables.
                linearLayout.setBackground(DialogHelper.createCardBackground(mainActivity, hasFocus, false, 12));
                if (hasFocus) {
                    // Because loading happens on focus, this listener never requests the cover of
                    // a card that is never focused.
                    mainActivity.loadImage(imageView, series.cover);
                    return;
                }
                return;
            }
            LinearLayout linearLayout2 = this.card;
            MainActivity mainActivity2 = this.activity;
            ImageView imageView2 = this.cover;
            Series series2 = this.source;
            // Types other than 0 and 1 reach this branch and behave like type 0.
            linearLayout2.setBackground(ThemePalette.createBackground(mainActivity2, hasFocus));
            if (hasFocus) {
                String str = series2.cover;
                mainActivity2.loadImage(imageView2, str);
                return;
            }
            return;
        }
        LinearLayout linearLayout3 = this.card;
        MainActivity mainActivity3 = this.activity;
        ImageView imageView3 = this.cover;
        Series series3 = this.source;
        linearLayout3.setBackground(ThemePalette.createBackground(mainActivity3, hasFocus));
        if (hasFocus) {
            mainActivity3.loadImage(imageView3, series3.cover);
        }
    }
}
