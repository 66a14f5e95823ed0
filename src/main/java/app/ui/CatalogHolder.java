package app.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The search panel's static view helpers under the other name its binder calls them by
 * (SearchPanelBinder); the holder itself is SearchBarHelper.
 */
public final class CatalogHolder {
    private CatalogHolder() {
    }

    public static LinearLayout.LayoutParams createLayoutParams(int width, int height) {
        return SearchBarHelper.createLayoutParams(width, height);
    }

    public static TextView createTitleView(SearchBarHelper helper, String text, float sizeSp) {
        return SearchBarHelper.createTitleView(helper, text, sizeSp);
    }
}
