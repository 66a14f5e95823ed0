package app.ui;

import com.welvaza.nativeapp.MainActivity;

/**
 * Where the detail page's season chips lead (ClickHandler 2): on the phone layout the open detail
 * page switches to the chosen season in place; elsewhere a new detail page opens.
 */
public final class DetailRouting {
    private DetailRouting() {
    }

    public static boolean canSwitchInline(MainActivity activity) {
        return DeviceLayout.isPhone(activity);
    }
}
