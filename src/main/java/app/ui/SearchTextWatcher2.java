/*
 * Watches the search box and, after each text change, cancels the preload and reposts the
 * activity's clear runnable 300 ms later, dropping any pending run.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.welvaza.nativeapp.MainActivity;

public final class SearchTextWatcher2 implements TextWatcher {
    public final MainActivity activity;

    public SearchTextWatcher2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        MainActivity mainActivity = this.activity;
        mainActivity.cancelPreload();
        // Removing before reposting keeps a single pending run, so rapid typing triggers it only
        // once the input pauses for 300 ms.
        mainActivity.mainHandler.removeCallbacks(mainActivity.clearRunnable);
        mainActivity.mainHandler.postDelayed(mainActivity.clearRunnable, 300L);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
