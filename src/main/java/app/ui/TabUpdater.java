/*
 * Function object taking a string key that rebuilds two tab strips from the activity's state. The
 * top strip is filled with (id, name) pairs from rankGroups and the activity's baseKey, and it
 * shows only when there is more than one group. The bottom strip is filled with (id, name) pairs
 * from getCurrentEpisodes and the passed key, and it shows when that list is non-empty. Both pair
 * lists are built fresh on each call.
 */
package app.ui;

import app.playback.MobileRankBoard;
import app.playback.MobileRankContent;
import com.welvaza.nativeapp.MainActivity;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class TabUpdater extends FunctionReferenceImpl implements Function1 {
    public final TabScrollView $bottomTabs;
    public final SearchBarHelper $portraitPages;
    public final TabScrollView $topTabs;

    public TabUpdater(SearchBarHelper searchBarHelper, TabScrollView tabScrollView, TabScrollView tabScrollView2) {
        // Arity 1 matches the single-argument invoke below; the name and signature strings only
        // describe the reference.
        super(1, Intrinsics.Kotlin.class, "updateTabs", "rankPager$updateTabs(Lcom/welvaza/nativeapp/PortraitPages;Lcom/welvaza/nativeapp/PortraitPages$FeedTabs;Lcom/welvaza/nativeapp/PortraitPages$FeedTabs;Ljava/lang/String;)V", 0);
        this.$portraitPages = searchBarHelper;
        this.$topTabs = tabScrollView;
        this.$bottomTabs = tabScrollView2;
    }

    @Override
    public final Object invoke(Object obj) {
        // The generic entry point casts its argument to String, so any other type throws
        // ClassCastException, then it returns Unit.
        invoke((String) obj);
        return Unit.INSTANCE;
    }

    public final void invoke(String p0) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        MainActivity mainActivity = this.$portraitPages.activity;
        List<MobileRankContent> list = mainActivity.rankGroups;
        // Visibility 0 is VISIBLE and 8 is GONE; a single group hides the top strip.
        this.$topTabs.setVisibility(list.size() > 1 ? 0 : 8);
        TabScrollView tabScrollView = this.$topTabs;
        Iterable<MobileRankContent> iterable = list;
        // The list is presized to the source size, or to 10 when that size is unknown.
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (MobileRankContent mobileRankContent : iterable) {
            arrayList.add(new Pair(mobileRankContent.id, mobileRankContent.name));
        }
        tabScrollView.update(mainActivity.baseKey, arrayList);
        List<MobileRankBoard> currentEpisodes = mainActivity.getCurrentEpisodes();
        this.$bottomTabs.setVisibility(!currentEpisodes.isEmpty() ? 0 : 8);
        TabScrollView tabScrollView2 = this.$bottomTabs;
        Iterable<MobileRankBoard> iterable2 = currentEpisodes;
        ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable2, 10));
        for (MobileRankBoard mobileRankBoard : iterable2) {
            arrayList2.add(new Pair(mobileRankBoard.id, mobileRankBoard.name));
        }
        tabScrollView2.update(p0, arrayList2);
    }
}
