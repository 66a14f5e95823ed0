package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ui.DebugLog;

/**
 * Refreshes a log dialog every 2000 ms by reposting itself. Kind 0 reads the dialog from a holder
 * on every run, so the holder may be filled after construction; kind 1 holds the dialog itself.
 */
public final class DialogLogUpdater implements Runnable {
    public final int kind;
    public final Object dialog;
    public final Activity activity;
    public final Handler handler;
    public final ScrollView scrollView;
    public final TextView textView;
    public final i1.d_2 source;

    public DialogLogUpdater(i1.m_2 dialogHolder, Activity activity, ScrollView scrollView, TextView textView, h1.a_2 supplier, Handler handler) {
        this.kind = 0;
        this.dialog = dialogHolder;
        this.activity = activity;
        this.scrollView = scrollView;
        this.textView = textView;
        this.source = (i1.d_2) supplier;
        this.handler = handler;
    }

    public DialogLogUpdater(AlertDialog alertDialog, Activity activity, Handler handler, ScrollView scrollView, TextView textView, h1.a_2 supplier) {
        this.kind = 1;
        this.dialog = alertDialog;
        this.activity = activity;
        this.handler = handler;
        this.scrollView = scrollView;
        this.textView = textView;
        this.source = (i1.d_2) supplier;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                i1.m_2 dialogHolder = (i1.m_2) this.dialog;
                Object dialogPointer = dialogHolder.e;
                // An empty holder ends in a throw rather than skipping the refresh.
                if (dialogPointer == null) {
                    i1.f_2.h("dialog");
                    throw null;
                }
                // Once the dialog is hidden or the activity destroyed, no further post is made and
                // the loop ends.
                if (((AlertDialog) dialogPointer).isShowing() && !this.activity.isDestroyed()) {
                    ScrollView scrollView = this.scrollView;
                    // This is sampled before setText, since new text changes the scroll range.
                    // Only a view already at the bottom is scrolled to follow new lines.
                    boolean canScrollDown = scrollView.canScrollVertically(1);
                    TextView textView = this.textView;
                    h1.a_2 supplier = (h1.a_2) this.source;
                    String text = DebugLog.buildReport((String) supplier.b());
                    textView.setText(text);
                    if (!canScrollDown) {
                        scrollView.post(new ScrollToBottom(scrollView, 1));
                    }
                    this.handler.postDelayed(this, 2000L);
                }
                return;
            default:
                if (((AlertDialog) this.dialog).isShowing() && !this.activity.isDestroyed()) {
                    ScrollView scrollView2 = this.scrollView;
                    boolean canScrollDown2 = scrollView2.canScrollVertically(1);
                    TextView textView2 = this.textView;
                    h1.a_2 supplier2 = (h1.a_2) this.source;
                    String text2 = DebugLog.buildReport((String) supplier2.b());
                    textView2.setText(text2);
                    if (!canScrollDown2) {
                        scrollView2.post(new ScrollToBottom(scrollView2, 2));
                    }
                    this.handler.postDelayed(this, 2000L);
                }
                return;
        }
    }
}
