/*
 * Scrolls the given ScrollView fully to the bottom when run; the kind value does not change the
 * result.
 */
package app.ui;

import android.view.View;
import android.widget.ScrollView;


public final class ScrollToBottom implements Runnable {

    public final int kind;
    public final ScrollView scrollView;

    public ScrollToBottom(ScrollView scrollView, int kind) {
        this.kind = kind;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        ScrollView scrollView = this.scrollView;
        switch (kind) {
            case 0:
                // Every kind scrolls to the bottom the same way.
                scrollView.fullScroll(View.FOCUS_DOWN);
                return;
            case 1:
                // 130 is the int value of View.FOCUS_DOWN, the constant named in case 0.
                scrollView.fullScroll(130);
                return;
            default:
                scrollView.fullScroll(130);
                return;
        }
    }
}
