package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * TV or phone. A touch device is a non-TV device with a touchscreen (UI mode type not television,
 * neither the leanback nor the television feature). The phone layout is used on a touch device
 * unless its start orientation ("orientationMode") is landscape, or automatic while the screen is
 * landscape; everything else gets the TV layout (DialogHelper.isTabletPortrait reads the same).
 */
public final class DeviceLayout {
    private DeviceLayout() {
    }

    public static boolean isTouchDevice(Context context) {
        PackageManager packageManager = context.getPackageManager();
        return (context.getResources().getConfiguration().uiMode & 15) != 4
                && !packageManager.hasSystemFeature("android.software.leanback")
                && !packageManager.hasSystemFeature("android.hardware.type.television")
                && packageManager.hasSystemFeature("android.hardware.touchscreen");
    }

    public static OrientationMode orientationMode() {
        String value = UiSettings.getSetting("orientationMode", "");
        for (OrientationMode mode : OrientationMode.ENTRIES) {
            if (mode.name().equals(value)) {
                return mode;
            }
        }
        return OrientationMode.PORTRAIT;
    }

    public static boolean isPhone(Activity activity) {
        if (!isTouchDevice(activity)) {
            return false;
        }
        switch (orientationMode()) {
            case LANDSCAPE:
                return false;
            case PORTRAIT:
                return true;
            default:
                return activity.getResources().getConfiguration().orientation == 1;
        }
    }

    /** The requested orientation: -1 unspecified (auto), 0 landscape, 1 portrait; always 0 on TV. */
    public static int orientationSign(Activity activity) {
        if (!isTouchDevice(activity)) {
            return 0;
        }
        switch (orientationMode()) {
            case AUTO:
                return -1;
            case LANDSCAPE:
                return 0;
            default:
                return 1;
        }
    }
}
