/*
 * Handles a home-screen click. With `forceSort` set the click is ignored. With `reopen` set and a
 * banner present it loads the next page. Otherwise it resets `mineCount` and reloads the home
 * page, keeping the banner only while a hot load is running and a banner exists.
 */
package app.ui;

import android.view.View;

import com.welvaza.nativeapp.MainActivity;

public final class MainClickListener implements View.OnClickListener {
    public final boolean forceSort;
    public final boolean reopen;
    public final SearchBarHelper state;

    public MainClickListener(boolean forceSort, boolean reopen, SearchBarHelper searchBarHelper) {
        this.forceSort = forceSort;
        this.reopen = reopen;
        this.state = searchBarHelper;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.state.activity;
        if (this.forceSort) {
            return;
        }
        if (this.reopen && mainActivity.bannerHolder != null) {
            mainActivity.loadNextPage();
        } else {
            boolean keepBanner = true;
            mainActivity.mineCount = 0;
            // Example: `hotLoading` true with a null banner gives `keepBanner` false.
            if (!mainActivity.hotLoading || mainActivity.bannerHolder == null) {
                keepBanner = false;
            }
            mainActivity.loadHomePage(keepBanner);
        }
    }
}
