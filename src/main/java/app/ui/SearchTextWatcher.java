package app.ui;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvaza.nativeapp.MainActivity;

/**
 * Drives the search box. Every edit cancels the pending lookup and clears suggestions, then
 * schedules a new lookup unless the text is empty or unchanged.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final ImageView clearButton;
    public final i1.i_2 guard;
    public final i1.m_2 pendingTaskRef;
    public final SearchBarHelper host;
    public final LinearLayout suggestionsView;
    public final i1.m_2 lastQueryRef;
    public final Handler handler;
    public final EditText input;
    public final int padding;
    public final ProgressStore navHost;

    public SearchTextWatcher(ImageView clearButton, i1.i_2 guard, i1.m_2 pendingTaskRef, SearchBarHelper activity, LinearLayout suggestionsView, i1.m_2 lastQueryRef, Handler handler, EditText input, int padding, ProgressStore navHost) {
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
        // Visibility 4 hides the clear button but keeps its space; 0 shows it.
        this.clearButton.setVisibility((charSequence == null || charSequence.length() == 0) ? 4 : 0);
        // While guard.d is set, only the clear button is updated.
        if (this.guard.d) {
            return;
        }
        i1.m_2 dialogHolder = this.pendingTaskRef;
        Runnable runnable = (Runnable) dialogHolder.e;
        Handler handler = this.handler;
        // Cancelling first keeps at most one lookup pending at any time.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        dialogHolder.e = null;
        mainActivity.cancelPreload();
        LinearLayout linearLayout = this.suggestionsView;
        linearLayout.removeAllViews();
        String text = charSequence != null ? charSequence.toString() : null;
        // The filter keeps the raw text as typed. Only the lookup uses strTrim.
        mainActivity.filterValue = text == null ? "" : text;
        String strTrim = null;
        if (charSequence != null && (strTrim = charSequence.toString()) != null) {
            strTrim = q1.e_2.s0(strTrim).toString();
        }
        if (strTrim == null) {
            strTrim = "";
        }
        // Empty text schedules nothing. Whether it resets the search depends on the last query.
        if (strTrim.length() == 0) {
            if (!q1.e_2.d0((CharSequence) this.lastQueryRef.e)) {
                mainActivity.resetSearch();
                return;
            }
            return;
        }
        // Text equal to the last query schedules no new lookup.
        if (i1.f_2.a(strTrim, this.lastQueryRef.e)) {
            return;
        }
        // Debounce the suggestion lookup by 300 ms.
        DelayedSearchRunnable delayedSearchRunnable = new DelayedSearchRunnable(this.padding, this.navHost, searchBarHelper, handler, this.input, linearLayout, dialogHolder, strTrim);
        dialogHolder.e = delayedSearchRunnable;
        handler.postDelayed(delayedSearchRunnable, 300L);
    }
}
