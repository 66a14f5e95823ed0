/*
 * Applies focus styling for several kinds of views, picked by kind, with casts of two untyped
 * slots that depend on that kind. The home feed cases restyle category tabs or the feed card,
 * record the last focused tag and notify the feed of a selection. Other cases defer catalog focus
 * work to a posted task, redraw switch and tab backgrounds, refresh an algorithm row, or build
 * rounded GradientDrawable backgrounds for buttons from ThemePalette colors. Every case applies
 * both the focused and the unfocused look, so one listener covers both transitions.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.playback.DispatchFunction;
import app.core.MultiStateHolder;

import com.welvaza.nativeapp.MainActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class FocusRouter implements View.OnFocusChangeListener {
    public final Object first;
    public final Object second;

    // Selects which of the bundled focus handlers runs
    public final int kind;

    /**
     * This constructor stores its view argument in second and its owner argument in first, the
     * reverse of the parameter order, and each case reads the slots that way.
     */
    public FocusRouter(Object view, Object owner, int kind) {
        this.kind = kind;
        this.second = view;
        this.first = owner;
    }

    /**
     * Used for the home feed card, so it always selects kind 1 with the feed in first and the
     * activity in second.
     */
    public FocusRouter(HomeFeedView homeFeedView, MainActivity mainActivity) {
        this.kind = 1;
        this.first = homeFeedView;
        this.second = mainActivity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        switch (this.kind) {
            case 0:
                TextView textView = (TextView) this.second;
                HomeFeedView homeFeedView = (HomeFeedView) this.first;
                // Both calls need a non-null tag, since toString on a null tag throws. Tags
                // "home:refresh" or ones starting with "home:feed:" have their style refreshed
                // through the feed as a group; any other view gets its own background from its
                // focus and selected state.
                if (Intrinsics.areEqual(textView.getTag().toString(), "home:refresh") || StringsKt.startsWith(textView.getTag().toString(), "home:feed:", false)) {
                    homeFeedView.refreshCategoryStyles();
                } else {
                    Context context = textView.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                    textView.setBackground(new FocusBackgroundDrawable(context, hasFocus, textView.isSelected(), false));
                }
                // Only gaining focus records the tag in lastPlayKey; losing focus leaves the last
                // value in place.
                if (hasFocus) {
                    homeFeedView.lastPlayKey = textView.getTag().toString();
                    return;
                }
                return;
            case 1:
                HomeFeedView homeFeedView2 = (HomeFeedView) this.first;
                MainActivity mainActivity = (MainActivity) this.second;
                // Focus swaps the card between the card background and the panel background.
                homeFeedView2.cardLayout.setBackground(hasFocus ? DialogHelper.createCardBackground(mainActivity, true, false, 4) : DialogHelper.createPanelBackground(mainActivity, false));
                RoundRectBorderDrawable roundRectBorderDrawable = homeFeedView2.focusOverlay;
                // The overlay is invalidated only when its focused flag actually changes, which
                // skips redundant redraws.
                if (roundRectBorderDrawable.focused != hasFocus) {
                    roundRectBorderDrawable.focused = hasFocus;
                    roundRectBorderDrawable.invalidateSelf();
                }
                if (hasFocus) {
                    homeFeedView2.notifySelection();
                    return;
                }
                return;

            case 2:
                RecyclerView recyclerView = (RecyclerView) this.second;
                MainActivity mainActivity2 = (MainActivity) this.first;
                if (hasFocus) {
                    // The focus work is posted to the RecyclerView so it runs after the current
                    // focus dispatch ends; losing focus schedules nothing.
                    recyclerView.post(new CatalogFocusTask(mainActivity2, recyclerView, 1));
                    return;
                }
                return;
            case 3:
                SwitchTextView switchTextView = (SwitchTextView) this.second;
                MainActivity mainActivity3 = (MainActivity) this.first;
                // A null activity throws here, before any background is built.
                Intrinsics.checkNotNullParameter(mainActivity3, "context");
                switchTextView.setBackground(new FocusBackgroundDrawable(mainActivity3, hasFocus, false, false));
                switchTextView.invalidate();
                return;
            case 4:
                ((AlgorithmPickerDialog) this.second).updateRowBackground((Algorithm) this.first);
                return;
            case 5:
                NavigationBar.applyTabFocus((TextView) this.second, (Context) this.first, hasFocus);
                return;
            case 6:
                Button button = (Button) this.second;
                DispatchFunction dispatchFunction = (DispatchFunction) this.first;
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(hasFocus ? ThemePalette.getBorderColor() : ThemePalette.getPanelColor());
                // The corner radius and stroke width come from the dispatch function called with
                // 24 and 1; its results are cast to Number and cut to int.
                gradientDrawable.setCornerRadius(((Number) dispatchFunction.invoke(24)).intValue());
                int intValue = ((Number) dispatchFunction.invoke(1)).intValue();
                gradientDrawable.setStroke(intValue, hasFocus ? ThemePalette.getBorderColor() : ThemePalette.getOutlineColor());
                button.setBackground(gradientDrawable);
                button.setTextColor(hasFocus ? ThemePalette.getShadowColor() : ThemePalette.getPrimaryTextColor());
                // Focused text is bold.
                button.setTypeface(null, hasFocus ? Typeface.BOLD : Typeface.NORMAL);
                return;

            default:
                Button button2 = (Button) this.second;
                MultiStateHolder multiStateHolder = (MultiStateHolder) this.first;
                GradientDrawable gradientDrawable2 = new GradientDrawable();
                gradientDrawable2.setColor(hasFocus ? ThemePalette.getBorderColor() : ThemePalette.getPanelColor());
                // Same colors as the previous case, but the radius is 12 and the stroke 1
                // converted through dpToPx, and the typeface is not changed.
                gradientDrawable2.setCornerRadius(multiStateHolder.dpToPx(12));
                int dpToPx = multiStateHolder.dpToPx(1);
                gradientDrawable2.setStroke(dpToPx, hasFocus ? ThemePalette.getBorderColor() : ThemePalette.getOutlineColor());
                button2.setBackground(gradientDrawable2);
                button2.setTextColor(hasFocus ? ThemePalette.getShadowColor() : ThemePalette.getPrimaryTextColor());
                return;
        }
    }
}
