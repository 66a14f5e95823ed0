/*
 * Backs a RecyclerView pager in which each item is a full-size FrameLayout holding an
 * EpisodeListView for one key of owner.pageKeys. All page data lives on the PagerHost: ids in
 * pageIds, live pages in pagesByKey and saved positions in scrollPositions. A holder remembers the
 * key it shows, so rebinding the same key only refreshes it. A different key tears down the old
 * page through recyclePage and builds a new one.
 */
package app.ui;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class SeriesPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final PagerHost owner;

    public SeriesPagerAdapter(PagerHost host) {
        super();
        this.owner = host;
        // item ids come from d(int) and stay stable per page key
        setHasStableIds(true);
    }

    @Override // RecyclerView.Adapter
    public final int getItemCount() {
        return owner.pageKeys.size();
    }

    @Override // RecyclerView.Adapter
    public final long getItemId(int i2) {
        // Ids are assigned from owner.nextId the first time a key is seen and then kept, so a page
        // keeps its id when keys move. For example, with nextId at 0, keys a and b get 0 and 1,
        // and a key inserted before them later gets 2.
        PagerHost owner = this.owner;
        LinkedHashMap pageIds = owner.pageIds;
        Object key = owner.pageKeys.get(i2);
        Object id = pageIds.get(key);
        if (id == null) {
            id = owner.nextId++;
            pageIds.put(key, id);
        }
        return ((Number) id).longValue();
    }

    @Override // RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i2) {
        FrameHolder viewHolder2 = (FrameHolder) viewHolder;
        PagerHost owner = this.owner;
        String key = (String) owner.pageKeys.get(i2);
        // A same-key holder with no controller or refresh function is left untouched.
        if (Intrinsics.areEqual(viewHolder2.tag, key)) {
            // the page is already bound here, only refresh it
            UpdateHolder controller = viewHolder2.controller;
            if (controller != null) {
                Function0 refresh = controller.update;
                if (refresh != null) {
                    refresh.invoke();
                    return;
                }
            }
        } else {
            // The holder's previous page, if any, is released before the holder takes another key.
            PagerHost.recyclePage(owner, viewHolder2);
            EpisodeListView episodeListView = new EpisodeListView(owner.activity);
            episodeListView.setOnPositionChanged(new PlayerCallback(owner, 1));
            // pageFactory fills the new list for this key and returns its refresh function. That
            // function is stored in the holder and in pagesByKey, and it runs once right after the
            // list is attached.
            Function0 refresh = (Function0) owner.pageFactory.invoke(key, episodeListView);
            UpdateHolder pages = new UpdateHolder(episodeListView, refresh);
            viewHolder2.tag = key;
            viewHolder2.controller = pages;
            owner.pagesByKey.put(key, pages);
            // A width and height of -1 make the list fill the holder's container.
            viewHolder2.container.addView(episodeListView, new FrameLayout.LayoutParams(-1, -1));
            refresh.invoke();
            // A saved position is restored in a posted task, so it runs after this bind returns
            // rather than during it.
            Number num = (Integer) owner.scrollPositions.get(key);
            if (num != null) {
                int position = num.intValue();
                episodeListView.post(new DispatchTask2(owner, key, pages, episodeListView, position, 7));
            }
        }
    }

    @Override // RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i2) {
        FrameLayout frameLayout = new FrameLayout(owner.activity);
        frameLayout.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
        return new FrameHolder(frameLayout);
    }

    @Override // RecyclerView.Adapter
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        FrameHolder frameHolder = (FrameHolder) viewHolder;
        Intrinsics.checkNotNullParameter(frameHolder, "holder");
        // A recycled holder gives up its page the same way a rebind to a new key does.
        PagerHost.recyclePage(owner, frameHolder);
    }
}
