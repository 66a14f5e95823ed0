/*
 * Actions tied to one text value, picked by mode. Mode 0 reports whether the tab cached under that
 * text is ready and idle, mode 1 applies an on-screen keyboard key to the search box and
 * reschedules the debounced clear runnable, and other modes submit the text as a search for the
 * library's current type.
 */
package app.ui;

import android.widget.EditText;

import app.playback.ItemType;

import com.welvaza.nativeapp.MainActivity;

import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class SearchInputAction implements Function0 {
    // Selects which of the bundled actions runs
    public final int mode;

    public final MainActivity activity;
    public final String text;

    public SearchInputAction(int mode, MainActivity activity, String text) {
        this.mode = mode;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                MainActivity mainActivity = this.activity;
                // The text acts as the key into tabCache here.
                RetainedPhoneCatalog retainedPhoneCatalog = (RetainedPhoneCatalog) mainActivity.tabCache.get(this.text);
                // The result is true only when text has no cached cover, a retained catalog exists
                // whose frame has no pending layout, its scroll list is absent or not busy, and
                // its pager is absent or not busy.
                boolean idle = true;
                if (mainActivity.cachedCovers.containsKey(this.text) || retainedPhoneCatalog == null || retainedPhoneCatalog.frame.isLayoutRequested()) {
                    idle = false;
                } else {
                    EpisodeListView episodeListView = retainedPhoneCatalog.scroll;
                    if (episodeListView != null && episodeListView.isBusy()) {
                        idle = false;
                    } else {
                        PagerHost pagerHost = retainedPhoneCatalog.pager;
                        if (pagerHost != null) {
                            if (pagerHost.isPageBusy()) {
                                idle = false;
                            }
                        }
                    }
                }
                return Boolean.valueOf(idle);
            }
            case 1: {
                MainActivity mainActivity = this.activity;
                EditText editText = mainActivity.searchInput;
                if (editText != null) {
                    String str = this.text;
                    // The key "删除" removes the last character and "清空" clears the box; any other
                    // key text is lowercased and appended only while the box holds fewer than 20
                    // characters. The check comes before the append, so at length 19, appending
                    // "AB" gives 21 characters.
                    if (Intrinsics.areEqual(str, "删除")) {
                        int length = editText.getText().length();
                        if (length > 0) {
                            editText.getText().delete(length - 1, length);
                        }
                    } else if (Intrinsics.areEqual(str, "清空")) {
                        editText.setText("");
                    } else if (editText.getText().length() < 20) {
                        String lowerCase = str.toLowerCase(Locale.ROOT);
                        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                        editText.append(lowerCase);
                    }
                    // The cursor is moved to the end after every edit, including a clear.
                    editText.setSelection(editText.getText().length());
                    // Any pending clear runnable is removed and reposted with a 300 ms delay, so a
                    // burst of key presses runs it once, 300 ms after the last press.
                    mainActivity.cancelPreload();
                    mainActivity.mainHandler.removeCallbacks(mainActivity.clearRunnable);
                    mainActivity.mainHandler.postDelayed(mainActivity.clearRunnable, 300L);
                }
                return Unit.INSTANCE;
            }
            default: {
                MainActivity mainActivity = this.activity;
                LibraryRepository library = mainActivity.library;
                if (library == null) {
                    // An unset library throws UninitializedPropertyAccessException naming
                    // "library".
                    Intrinsics.throwUninitializedPropertyAccessException("library");
                    throw null;
                }
                ItemType type = library.currentType();
                mainActivity.submitSearch(this.text, type);
                return Unit.INSTANCE;
            }
        }
    }
}
