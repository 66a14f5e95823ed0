package app.ui;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.LinkedHashMap;

/**
 * Pages follow owner.pageKeys. Each holder is a full-size FrameLayout hosting one EpisodeListView.
 */
public final class SeriesPagerAdapter extends j0.a0_2 {
    public final PagerHost owner;

    public SeriesPagerAdapter(PagerHost host) {
        super();
        this.owner = host;
        // item ids come from d(int) and stay stable per page key
        r(true);
    }

    @Override // j0.a0_2
    public final int c() {
        return owner.pageKeys.size();
    }

    @Override // j0.a0_2
    public final long d(int i2) {
        PagerHost owner = this.owner;
        LinkedHashMap pageIds = owner.pageIds;
        Object key = owner.pageKeys.get(i2);
        Object id = pageIds.get(key);
        // A key gets the next id the first time it is seen and keeps it, so ids follow keys rather
        // than positions. Example: keys a and b get 0 and 1. Inserting c before them gives c id 2,
        // while a and b keep 0 and 1.
        if (id == null) {
            id = owner.nextId++;
            pageIds.put(key, id);
        }
        return ((Number) id).longValue();
    }

    @Override // j0.a0_2
    public final void k(j0.A0_2 viewHolder, int i2) {
        FrameHolder viewHolder2 = (FrameHolder) viewHolder;
        PagerHost owner = this.owner;
        String key = (String) owner.pageKeys.get(i2);
        if (i1.f_2.a(viewHolder2.tag, key)) {
            // the page is already bound here, only refresh it
            UpdateHolder controller = viewHolder2.controller;
            // If the holder has no controller or refresh, a rebind for the same key does nothing.
            if (controller != null) {
                h1.a_2 refresh = controller.refresh;
                if (refresh != null) {
                    refresh.b();
                    return;
                }
            }
        } else {
            // The holder showed another key, so its old page is released before the new list is
            // built.
            PagerHost.recyclePage(owner, viewHolder2);
            EpisodeListView episodeListView = new EpisodeListView(owner.activity);
            episodeListView.setOnPositionChanged(new PlayerCallback(owner, 1));
            h1.a_2 refresh = (h1.a_2) owner.pageFactory.c(key, episodeListView);
            UpdateHolder pages = new UpdateHolder(episodeListView, refresh);
            viewHolder2.tag = key;
            viewHolder2.controller = pages;
            owner.pagesByKey.put(key, pages);
            viewHolder2.container.addView(episodeListView, new FrameLayout.LayoutParams(-1, -1));
            // Content is loaded first. The saved scroll position is then restored through post(),
            // so it runs after the list is laid out.
            refresh.b();
            Number num = (Integer) owner.scrollPositions.get(key);
            if (num != null) {
                int position = num.intValue();
                episodeListView.post(new DispatchTask2(owner, key, pages, episodeListView, position, 7));
            }
        }
    }

    @Override // j0.a0_2
    public final j0.A0_2 l(ViewGroup viewGroup, int i2) {
        FrameLayout frameLayout = new FrameLayout(owner.activity);
        frameLayout.setLayoutParams(new j0.j0_2(-1, -1));
        return new FrameHolder(frameLayout);
    }

    @Override // j0.a0_2
    public final void q(j0.A0_2 viewHolder) {
        FrameHolder frameHolder = (FrameHolder) viewHolder;
        i1.f_2.e(frameHolder, "holder");
        // Recycled holders go through the same release as a holder rebound to a different key.
        PagerHost.recyclePage(owner, frameHolder);
    }
}
