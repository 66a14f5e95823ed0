/*
 * Makes an AnimatedSwitch look like a standard checkable Switch to accessibility services: after
 * the default node setup it sets the Switch class name, marks the node checkable, copies the
 * switch's checked state and uses the fixed label as text.
 */
package app.ui;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import kotlin.jvm.internal.Intrinsics;

public final class SwitchAccessibilityDelegate extends View.AccessibilityDelegate {
    public final AnimatedSwitch switchView;
    public final String label;

    public SwitchAccessibilityDelegate(AnimatedSwitch animatedSwitch, String str) {
        this.switchView = animatedSwitch;
        this.label = str;
    }

    @Override // android.view.View.AccessibilityDelegate
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
        Intrinsics.checkNotNullParameter(view, "host");
        Intrinsics.checkNotNullParameter(accessibilityNodeInfo, "info");
        super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
        accessibilityNodeInfo.setClassName("android.widget.Switch");
        accessibilityNodeInfo.setCheckable(true);
        // The checked state is read each time the node is built, so it follows later toggles.
        accessibilityNodeInfo.setChecked(this.switchView.isChecked());
        accessibilityNodeInfo.setText(this.label);
    }
}
