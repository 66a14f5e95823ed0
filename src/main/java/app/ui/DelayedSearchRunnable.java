/*
 * Deferred search step. When run on the handler, it builds a SearchSuggestionUpdater from the
 * captured query, editor, container, pending reference and generation. It then starts the
 * activity's search with that updater wrapped in an ActivityCallback of kind 11, and the
 * generation is passed through unchanged.
 */
package app.ui;

import android.os.Handler;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.playback.ActivityCallback;

import com.welvaza.nativeapp.MainActivity;

import java.util.List;

import kotlin.jvm.internal.Ref;

public final class DelayedSearchRunnable implements Runnable {
    public final SearchBarHelper controller;
    public final String query;
    public final EditText editText;
    public final LinearLayout container;
    public final int generation;
    public final Ref.ObjectRef pendingRef;
    public final MainActivityDispatcher suggestions;
    public final Handler handler;

    public DelayedSearchRunnable(int generation, MainActivityDispatcher suggestions, SearchBarHelper controller, Handler handler, EditText editText, LinearLayout container, Ref.ObjectRef pendingRef, String query) {
        this.controller = controller;
        this.query = query;
        this.editText = editText;
        this.container = container;
        this.generation = generation;
        this.pendingRef = pendingRef;
        this.suggestions = suggestions;
        this.handler = handler;
    }

    @Override
    public final void run() {
        SearchBarHelper controller = this.controller;
        MainActivity mainActivity = controller.activity;
        String query = this.query;
        // The updater is built before the usability check, but it is handed on only when the
        // search actually starts.
        SearchSuggestionUpdater resultHandler = new SearchSuggestionUpdater(this.generation, this.suggestions, controller, this.handler, this.editText, this.container, this.pendingRef, query);
        // If the activity is no longer usable, the search is skipped and nothing is reported back.
        if (!ActivityGuards.isUsable(mainActivity)) {
            return;
        }
        mainActivity.search(query, new ActivityCallback(mainActivity, resultHandler, 11));
    }
}
