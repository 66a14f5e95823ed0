/*
 * Runnable that gives focus to a TextView when it runs and skips the request if the view is no
 * longer attached to a window; both action codes behave the same.
 */
package app.ui;

import android.widget.TextView;


public final class FocusRequestTask implements Runnable {
    public final TextView $activity;
    public final int action;

    public FocusRequestTask(TextView textView, int i) {
        this.action = i;
        this.$activity = textView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                TextView view = this.$activity;
                // Checking attachment avoids requesting focus on a view that left the hierarchy
                // before this posted task ran.
                if (view.isAttachedToWindow()) {
                    view.requestFocus();
                    return;
                }
                return;
            default:
                TextView view2 = this.$activity;
                if (view2.isAttachedToWindow()) {
                    view2.requestFocus();
                    return;
                }
                return;
        }
    }
}
