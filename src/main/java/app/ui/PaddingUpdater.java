package app.ui;

import android.widget.LinearLayout;

public final class PaddingUpdater implements h1.q_2 {
    public final EpisodePanel resources;
    public final LinearLayout layout;
    public final int mode;

    public PaddingUpdater(LinearLayout linearLayout, EpisodePanel episodePanel, int i2) {
        this.mode = i2;
        this.layout = linearLayout;
        this.resources = episodePanel;
    }

    /**
     * The first value is added to the 16 dp top padding; with 24, the top becomes dp(16) + 24. The
     * second value must be a non-null Integer because it is unboxed.
     */
    @Override
    public final void b(Object obj, Object obj2, Object obj3) {
        int intValue = ((Integer) obj).intValue();
        // Both modes apply the same padding.
        switch (this.mode) {
            case 0:
                ((Integer) obj2).intValue();
                LinearLayout linearLayout = this.layout;
                EpisodePanel episodePanel = this.resources;
                linearLayout.setPadding(episodePanel.dp(18), episodePanel.dp(16) + intValue, episodePanel.dp(18), episodePanel.dp(20));
                return;
            default:
                ((Integer) obj2).intValue();
                LinearLayout linearLayout2 = this.layout;
                EpisodePanel episodePanel2 = this.resources;
                linearLayout2.setPadding(episodePanel2.dp(18), episodePanel2.dp(16) + intValue, episodePanel2.dp(18), episodePanel2.dp(20));
                return;
        }
    }
}
