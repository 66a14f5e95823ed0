/*
 * A RecyclerView adapter that shows a list of DownloadItem entries, one CacheGroupViewHolder per
 * entry. The list lives in an AsyncListDiffer, which diffs each submitted list with the given
 * GroupDiffCallback on a shared background pool and reports changes to this adapter through
 * AdapterListUpdateCallback. Item count, ids and binding all read the differ's current list. Cover
 * images are loaded again when a holder is attached, and their requests are cleared when it is
 * recycled. The holder's lastCacheKey and lastCacheValue link these two steps.
 */
package app.ui;

import android.view.ViewGroup;

import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.AsyncDifferConfig;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import kotlin.text.StringsKt;

public final class EpisodeListAdapter2 extends RecyclerView.Adapter {
    public final AsyncListDiffer differ;
    /**
     * Maps a series id to a stable item id. Ids are handed out in first-seen order and entries are
     * never removed, so an id keeps its number even after its item leaves the list.
     */
    public final LinkedHashMap stableIds = new LinkedHashMap();
    public final OfflineCachePanel panel;
    // Shared background executor for list diffing, created on first use
    private static final Object diffExecutorLock = new Object();
    private static ExecutorService diffExecutor;

    public EpisodeListAdapter2(OfflineCachePanel offlineCachePanel, GroupDiffCallback groupDiffCallback) {
        this.panel = offlineCachePanel;
        // The registered list listener has an empty body, so list changes reach the adapter only
        // through the update callback.
        AsyncListDiffer.ListListener listUpdateListener = (previousList, currentList) -> { };
        AdapterListUpdateCallback callback = new AdapterListUpdateCallback(this);
        // shared background executor for list diffing
        synchronized (diffExecutorLock) {
            // The check runs under the lock, so constructors running at the same time create only
            // one pool. Every later adapter reuses the same two-thread executor, and nothing here
            // shuts it down.
            if (diffExecutor == null) {
                diffExecutor = Executors.newFixedThreadPool(2);
            }
        }
        ExecutorService executor = diffExecutor;
        this.differ = new AsyncListDiffer(callback, new AsyncDifferConfig.Builder(groupDiffCallback).setBackgroundThreadExecutor(executor).build());
        AsyncListDiffer listDiffer = this.differ;
        listDiffer.addListListener(listUpdateListener);
        // RecyclerView accepts this setting only before observers are registered, so it is set in
        // the constructor; getItemId supplies the ids.
        setHasStableIds(true);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new CacheGroupViewHolder(this.panel);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.differ.getCurrentList().size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final long getItemId(int i) {
        // The next id is the map's size before the insert. Example: series ids arriving as A, B,
        // then A again give A 0, B 1, and A reuses 0. Two items with the same series id therefore
        // get the same id.
        String str = ((DownloadItem) this.differ.getCurrentList().get(i)).series.id;
        LinkedHashMap stableIds = this.stableIds;
        Object id = stableIds.get(str);
        if (id == null) {
            id = Long.valueOf(stableIds.size());
            stableIds.put(str, id);
        }
        return ((Number) id).longValue();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        CacheGroupViewHolder cacheGroupViewHolder = (CacheGroupViewHolder) holder;
        Object item = this.differ.getCurrentList().get(i);
        cacheGroupViewHolder.bindGroup((DownloadItem) item);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        CacheGroupViewHolder cacheGroupViewHolder = (CacheGroupViewHolder) holder;
        // A blank key, which onViewRecycled leaves behind, means there is no cover to reload.
        // Otherwise the cover is loaded again into coverImage from lastCacheValue.
        if (StringsKt.isBlank(cacheGroupViewHolder.lastCacheKey)) {
            return;
        }
        cacheGroupViewHolder.host.imageLoader.load(cacheGroupViewHolder.coverImage, cacheGroupViewHolder.lastCacheValue);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        CacheGroupViewHolder cacheGroupViewHolder = (CacheGroupViewHolder) holder;
        // Clearing the pending image request and blanking both cache fields keeps a reused holder
        // from reloading an old cover on attach before it is bound again.
        cacheGroupViewHolder.host.imageRequests.clear(cacheGroupViewHolder.coverImage);
        cacheGroupViewHolder.lastCacheKey = "";
        cacheGroupViewHolder.lastCacheValue = "";
    }
}
