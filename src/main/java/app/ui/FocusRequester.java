/*
 * Picks which view should take focus after a discovery page result has been shown. A saved
 * selection is tried first, then the choice depends on whether the result had items and whether
 * the request came from the list.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import app.playback.FilteredDiscoveryPage;
import com.welvaza.nativeapp.MainActivity;

import java.util.ArrayList;
import kotlin.Pair;

public final class FocusRequester implements Runnable {
    public final MainActivity activity;
    public final FilteredDiscoveryPage result;
    public final boolean fromList;

    public FocusRequester(MainActivity mainActivity, FilteredDiscoveryPage filteredDiscoveryPage, boolean z) {
        this.activity = mainActivity;
        this.result = filteredDiscoveryPage;
        this.fromList = z;
    }

    @Override
    public final void run() {
        // The saved selection is cleared before use, so it can restore focus at most once.
        Pair header = this.activity.currentSelection;
        this.activity.currentSelection = null;
        if (header != null) {
            TextView textView = (TextView) this.activity.downloadedMap.get(header);
            // The mapped TextView is used only if it is still attached. Otherwise focus falls
            // through to the result-based choices.
            if (textView != null && textView.isAttachedToWindow()) {
                textView.requestFocus();
                return;
            }
        }
        if (this.result.items.isEmpty()) {
            View view = this.activity.advancedSearchButton;
            // With an empty result and no advanced search button, no view receives focus.
            if (view != null) {
                view.requestFocus();
                return;
            }
        } else {
            if (this.fromList) {
                ArrayList arrayList = this.activity.focusList;
                ((View) arrayList.get(CrashReports.mapLevel(this.activity.currentTab3))).requestFocus();
                return;
            }
            // The recommend container is preferred, with the advanced search button as fallback.
            // If both are null, nothing is focused.
            View view2 = this.activity.recommendContainer;
            if (view2 == null) {
                view2 = this.activity.advancedSearchButton;
            }
            if (view2 != null) {
                view2.requestFocus();
            }
        }
    }
}
