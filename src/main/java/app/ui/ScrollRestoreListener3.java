/*
 * One-shot pre-draw hook that restores a catalog tab's scroll position once its view is about to
 * draw. It removes itself first. Then, only if its key is still the current tab, the screen is
 * "catalog" and the frame is shown, it scrolls the header pager or the episode list to the stored
 * position. It records the resulting position and header offset on the activity under the tab key
 * and drops that key's cached covers.
 */
package app.ui;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.welvaza.nativeapp.MainActivity;

import java.util.LinkedHashMap;
import kotlin.jvm.internal.Intrinsics;

public final class ScrollRestoreListener3 implements ViewTreeObserver.OnPreDrawListener {
    public final MainActivity activity;
    public final String key;
    public final EpisodeListView horizontalList;
    public final int position;
    public final PagerHost headerView;
    public final ViewTreeObserver observer;
    public final FrameLayout view;

    public ScrollRestoreListener3(ViewTreeObserver viewTreeObserver, MainActivity mainActivity, String str, FrameLayout frameLayout, PagerHost tabHeaderLayout, int i, EpisodeListView episodeListView) {
        this.observer = viewTreeObserver;
        this.activity = mainActivity;
        this.key = str;
        this.view = frameLayout;
        this.headerView = tabHeaderLayout;
        this.position = i;
        this.horizontalList = episodeListView;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        MainActivity activity = this.activity;
        LinkedHashMap linkedHashMap = activity.imageCache;
        ViewTreeObserver observer = this.observer;
        // Removing first makes this run at most once per registration. The isAlive check is needed
        // because a dead ViewTreeObserver throws when a listener is removed from it.
        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        }
        String tab = activity.currentTab2;
        String key = this.key;
        // The tab may have changed, or the screen been left, between registering and drawing.
        // Restoring then would scroll a list the user no longer sees.
        boolean isActive = Intrinsics.areEqual(tab, key) && Intrinsics.areEqual(activity.currentScreen, "catalog") && ((FrameLayout) this.view).isShown();
        int position = this.position;
        if (isActive) {
            PagerHost tabHeaderLayout = this.headerView;
            if (tabHeaderLayout != null) {
                Integer offset = (Integer) linkedHashMap.get(key);
                // The header gets the stored offset for this key, or 0 if none is stored. The true
                // flag is passed on to scrollHeaderTo.
                tabHeaderLayout.scrollHeaderTo(position, offset != null ? offset : 0, true);
                // The header's actual offset after the scroll replaces the stored one.
                linkedHashMap.put(key, tabHeaderLayout.getHeaderOffset());
            } else {
                EpisodeListView episodeListView = this.horizontalList;
                if (episodeListView != null) {
                    // The list is used only when there is no header pager. If both are null,
                    // nothing scrolls.
                    episodeListView.requestPosition(position);
                }
            }
            if (tabHeaderLayout != null) {
                // The position recorded is the one the view reports after scrolling, which can
                // differ from the requested position. With no view, the requested value is kept.
                position = tabHeaderLayout.getPosition();
            } else {
                EpisodeListView episodeListView2 = this.horizontalList;
                if (episodeListView2 != null) {
                    position = episodeListView2.getPosition();
                }
            }
            activity.scrollPosition = position;
            activity.pageCache.put(key, position);
            // The tab's cached covers are removed once its position is restored.
            activity.cachedCovers.remove(key);
        }
        // Returning true lets the current frame draw.
        return true;
    }
}
