/*
 * Counts how many items one lookup returns and formats the count as a short message. With the
 * recommendation flag, it asks the repository for recommendations and logs their status. Otherwise
 * it loads page 1 with the library's current discovery filter. Either lookup runs synchronously
 * inside invoke.
 */
package app.ui;

import app.playback.DiscoveryFilter;
import app.playback.RecommendResult;
import app.playback.Repository;

import com.welvaza.nativeapp.MainActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

public final class ResultCountTask implements Function0 {
    public final boolean recommendation;
    public final MainActivity activity;

    public ResultCountTask(boolean recommendation, MainActivity activity) {
        this.recommendation = recommendation;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        boolean z = this.recommendation;
        MainActivity mainActivity = this.activity;
        int size;
        if (z) {
            Repository downloadStore = mainActivity.getDownloadStore();
            RecommendResult recommendResult = downloadStore.recommend(null);
            DebugLog.INSTANCE.log("recommendation check " + recommendResult.status);
            size = recommendResult.items.size();
        } else {
            Repository downloadStore = mainActivity.getDownloadStore();
            Library library = mainActivity.library;
            // Throws if library is not initialized; the recommendation branch does not read it.
            if (library == null) {
                Intrinsics.throwUninitializedPropertyAccessException("library");
                throw null;
            }
            DiscoveryFilter discoveryFilter = library.getDiscoveryFilter();
            size = downloadStore.loadPage(1, discoveryFilter, null).items.size();
        }
        // For example, 12 items give "返回 12 条".
        return "返回 " + size + " 条";
    }
}
