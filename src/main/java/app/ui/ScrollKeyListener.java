/*
 * Handles D-pad up (19) and down (20) presses in a dialog by scrolling LogViewer.logScroll, when
 * it is set, by two thirds of its height, and only if it can still scroll that way.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

//region    滚动 LogViewer.logScroll 的 DialogInterface.OnKeyListener。方向键上下各滚动视图高度的三分之二
public final class ScrollKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        boolean handled = false;
        View view = LogViewer.logScroll;
        if (view != null && keyEvent.getAction() == 0) {
            // Example: a 300px view scrolls 200px. A 1px view would give 0, which is raised to 1.
            int step = Math.max(1, (view.getHeight() * 2) / 3);
            if (keyCode == 19) {
                if (view.canScrollVertically(-1)) {
                    view.scrollBy(0, -step);
                    handled = true;
                }
            } else if (keyCode == 20 && view.canScrollVertically(1)) {
                view.scrollBy(0, step);
                handled = true;
            }
        }
        return handled;
    }
}
//endregion
