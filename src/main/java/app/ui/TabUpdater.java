package app.ui;

import app.playback.MobileRankBoard;
import app.playback.MobileRankContent;
import com.welvaza.nativeapp.MainActivity;
import h1.l_2;
import i1.d_2;
import i1.e_2;
import i1.f_2;
import U0.b_2;
import U0.h_2;
import V0.n_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Rebuilds both tab strips from the activity's current groups and episodes. The String argument is
 * the key passed to the bottom strip.
 */
public final class TabUpdater extends d_2 implements l_2 {
    public final TabScrollView $bottomTabs;
    public final SearchBarHelper $portraitPages;
    public final TabScrollView $topTabs;

    public TabUpdater(SearchBarHelper searchBarHelper, TabScrollView tabScrollView, TabScrollView tabScrollView2) {
        super(1, e_2.class, "updateTabs", "rankPager$updateTabs(Lcom/welvaza/nativeapp/PortraitPages;Lcom/welvaza/nativeapp/PortraitPages$FeedTabs;Lcom/welvaza/nativeapp/PortraitPages$FeedTabs;Ljava/lang/String;)V");
        this.$portraitPages = searchBarHelper;
        this.$topTabs = tabScrollView;
        this.$bottomTabs = tabScrollView2;
    }

    @Override
    public final Object a(Object obj) {
        invoke((String) obj);
        return h_2.a;
    }

    public final void invoke(String p0) {
        f_2.e(p0, "p0");
        MainActivity mainActivity = this.$portraitPages.activity;
        List<MobileRankContent> list = mainActivity.rankGroups;
        // The top strip shows only when there are at least two groups (0 is VISIBLE, 8 is GONE).
        this.$topTabs.setVisibility(list.size() > 1 ? 0 : 8);
        TabScrollView tabScrollView = this.$topTabs;
        Iterable<MobileRankContent> iterable = list;
        ArrayList arrayList = new ArrayList(n_2.S(iterable, 10));
        for (MobileRankContent mobileRankContent : iterable) {
            arrayList.add(new b_2(mobileRankContent.id, mobileRankContent.name));
        }
        // The top strip is keyed by the activity's baseKey, while the bottom strip is keyed by the
        // argument.
        tabScrollView.update(mainActivity.baseKey, arrayList);
        List<MobileRankBoard> currentEpisodes = mainActivity.getCurrentEpisodes();
        // The bottom strip hides when the current episode list is empty.
        this.$bottomTabs.setVisibility(!currentEpisodes.isEmpty() ? 0 : 8);
        TabScrollView tabScrollView2 = this.$bottomTabs;
        Iterable<MobileRankBoard> iterable2 = currentEpisodes;
        ArrayList arrayList2 = new ArrayList(n_2.S(iterable2, 10));
        for (MobileRankBoard mobileRankBoard : iterable2) {
            arrayList2.add(new b_2(mobileRankBoard.id, mobileRankBoard.name));
        }
        tabScrollView2.update(p0, arrayList2);
    }
}
