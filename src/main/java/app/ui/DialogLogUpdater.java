/*
 * Refreshes a log dialog's text every 2000 ms while the dialog is showing and the activity is
 * alive. Each pass rebuilds the text through `DebugLog.buildReport` from the supplier's string.
 * When the view was already scrolled to the bottom, the pass scrolls back to the bottom so it
 * keeps following new lines. Both kinds do the same work. Kind 0 finds the dialog through a
 * `Ref.ObjectRef` filled in later, and kind 1 holds the dialog directly.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ui.DebugLog;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class DialogLogUpdater implements Runnable {
    public final int kind;
    public final Object dialog;
    public final Activity activity;
    public final Handler handler;
    public final ScrollView scrollView;
    public final TextView textView;
    /**
     * Both constructors cast the supplier to `FunctionReferenceImpl`, so a supplier of any other
     * type fails with a `ClassCastException` at construction.
     */
    public final FunctionReferenceImpl source;

    /**
     * The holder lets this runnable exist before the dialog does. The holder must be filled before
     * the first `run`, or `run` throws.
     */
    public DialogLogUpdater(Ref.ObjectRef dialogHolder, Activity activity, ScrollView scrollView, TextView textView, Function0 supplier, Handler handler) {
        this.kind = 0;
        this.dialog = dialogHolder;
        this.activity = activity;
        this.scrollView = scrollView;
        this.textView = textView;
        this.source = (FunctionReferenceImpl) supplier;
        this.handler = handler;
    }

    public DialogLogUpdater(AlertDialog alertDialog, Activity activity, Handler handler, ScrollView scrollView, TextView textView, Function0 supplier) {
        this.kind = 1;
        this.dialog = alertDialog;
        this.activity = activity;
        this.handler = handler;
        this.scrollView = scrollView;
        this.textView = textView;
        this.source = (FunctionReferenceImpl) supplier;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Ref.ObjectRef dialogHolder = (Ref.ObjectRef) this.dialog;
                Object dialogPointer = dialogHolder.element;
                if (dialogPointer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dialog");
                    throw null;
                }
                // Once the dialog is gone or the activity is destroyed, nothing is re-posted, and
                // the refresh loop ends on its own.
                if (((AlertDialog) dialogPointer).isShowing() && !this.activity.isDestroyed()) {
                    ScrollView scrollView = this.scrollView;
                    // The check is read before `setText`. `false` means the user was at the
                    // bottom, so the view is pinned to the new bottom. A user who has scrolled up
                    // keeps their position.
                    boolean canScrollDown = scrollView.canScrollVertically(1);
                    TextView textView = this.textView;
                    Function0 supplier = (Function0) this.source;
                    String text = DebugLog.buildReport((String) supplier.invoke());
                    textView.setText(text);
                    if (!canScrollDown) {
                        // Posted rather than run at once, so the scroll happens after the longer
                        // text has been laid out.
                        scrollView.post(new ScrollToBottom(scrollView, 1));
                    }
                    // Re-posting itself makes the repeat. It runs on the handler's thread.
                    this.handler.postDelayed(this, 2000L);
                }
                return;
            default:
                if (((AlertDialog) this.dialog).isShowing() && !this.activity.isDestroyed()) {
                    ScrollView scrollView2 = this.scrollView;
                    boolean canScrollDown2 = scrollView2.canScrollVertically(1);
                    TextView textView2 = this.textView;
                    Function0 supplier2 = (Function0) this.source;
                    String text2 = DebugLog.buildReport((String) supplier2.invoke());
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
