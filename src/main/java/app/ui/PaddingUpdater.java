/*
 * Callback that re-pads a LinearLayout from a top inset. The first argument is added to a base top
 * padding of dp(16), while the sides stay at dp(18) and the bottom at dp(20).
 */
package app.ui;

import android.widget.LinearLayout;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class PaddingUpdater implements Function3 {
    public final ActivityHost resources;
    public final LinearLayout layout;
    public final int mode;

    public PaddingUpdater(LinearLayout linearLayout, ActivityHost episodePanel, int i2) {
        this.mode = i2;
        this.layout = linearLayout;
        this.resources = episodePanel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // The first two arguments must be Integers, or the cast or unboxing throws; the third
        // argument is ignored. For an inset of 40 px, the top padding becomes dp(16) + 40.
        int intValue = ((Integer) obj).intValue();
        switch (this.mode) {
            case 0:
                ((Integer) obj2).intValue();
                LinearLayout linearLayout = this.layout;
                ActivityHost episodePanel = this.resources;
                linearLayout.setPadding(episodePanel.dp(18), episodePanel.dp(16) + intValue, episodePanel.dp(18), episodePanel.dp(20));
                return Unit.INSTANCE;
            default:
                ((Integer) obj2).intValue();
                LinearLayout linearLayout2 = this.layout;
                ActivityHost episodePanel2 = this.resources;
                linearLayout2.setPadding(episodePanel2.dp(18), episodePanel2.dp(16) + intValue, episodePanel2.dp(18), episodePanel2.dp(20));
                return Unit.INSTANCE;
        }
    }
}
