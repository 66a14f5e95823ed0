/*
 * Drives search as the user types. On each text change it updates the clear button, cancels any
 * pending lookup and preload, clears the suggestion rows and stores the raw text as the activity's
 * filter value. It then resets the search, does nothing, or schedules a delayed suggestion lookup.
 * The pending runnable is shared through pendingTaskRef, so each change can cancel the one before
 * it.
 */
package app.ui;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvaza.nativeapp.MainActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class SearchTextWatcher implements TextWatcher {
    public final ImageView clearButton;
    /**
     * While guard is set, a change only updates the clear button.
     */
    public final Ref.BooleanRef guard;
    public final Ref.ObjectRef pendingTaskRef;
    public final SearchBarHelper host;
    public final LinearLayout suggestionsView;
    public final Ref.ObjectRef lastQueryRef;
    public final Handler handler;
    public final EditText input;
    public final int padding;
    public final MainActivityDispatcher navHost;

    public SearchTextWatcher(ImageView clearButton, Ref.BooleanRef guard, Ref.ObjectRef pendingTaskRef, SearchBarHelper activity, LinearLayout suggestionsView, Ref.ObjectRef lastQueryRef, Handler handler, EditText input, int padding, MainActivityDispatcher navHost) {
        this.clearButton = clearButton;
        this.guard = guard;
        this.pendingTaskRef = pendingTaskRef;
        this.host = activity;
        this.suggestionsView = suggestionsView;
        this.lastQueryRef = lastQueryRef;
        this.handler = handler;
        this.input = input;
        this.padding = padding;
        this.navHost = navHost;
    }

    /**
     * Required by TextWatcher; all the work happens in onTextChanged.
     */
    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
        SearchBarHelper searchBarHelper = this.host;
        MainActivity mainActivity = searchBarHelper.activity;
        // 4 is INVISIBLE and 0 is VISIBLE; the button shows whenever there is any text, even if it
        // is only spaces.
        this.clearButton.setVisibility((charSequence == null || charSequence.length() == 0) ? 4 : 0);
        if (this.guard.element) {
            return;
        }
        Ref.ObjectRef dialogHolder = this.pendingTaskRef;
        Runnable runnable = (Runnable) dialogHolder.element;
        Handler handler = this.handler;
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        // Cancelling and clearing first means a lookup scheduled for earlier text cannot run after
        // this change.
        dialogHolder.element = null;
        mainActivity.cancelPreload();
        LinearLayout linearLayout = this.suggestionsView;
        linearLayout.removeAllViews();
        String text = charSequence != null ? charSequence.toString() : null;
        mainActivity.filterValue = text == null ? "" : text;
        String strTrim = null;
        if (charSequence != null && (strTrim = charSequence.toString()) != null) {
            strTrim = StringsKt.trim(strTrim).toString();
        }
        if (strTrim == null) {
            strTrim = "";
        }
        // Clearing the box resets the search only if a non-blank query was previously recorded in
        // lastQueryRef.
        if (strTrim.length() == 0) {
            if (!StringsKt.isBlank((CharSequence) this.lastQueryRef.element)) {
                mainActivity.resetSearch();
                return;
            }
            return;
        }
        // Retyping the last searched query, for example by adding trailing spaces, schedules
        // nothing new.
        if (Intrinsics.areEqual(strTrim, this.lastQueryRef.element)) {
            return;
        }
        // Debounce the suggestion lookup by 300 ms.
        DelayedSearchRunnable delayedSearchRunnable = new DelayedSearchRunnable(this.padding, this.navHost, searchBarHelper, handler, this.input, linearLayout, dialogHolder, strTrim);
        dialogHolder.element = delayedSearchRunnable;
        // Typing a and then b within 300 ms removes the runnable for "a" and posts one for "ab",
        // so only "ab" is looked up.
        handler.postDelayed(delayedSearchRunnable, 300L);
    }
}
