package app.ui;

import android.view.ViewGroup;

import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.RecyclerView;

import app.shared.AdapterCallback;
import app.shared.DiffConfig;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The list shown is differ.f, which AsyncListDiffer updates after diffing in the background.
 * Positions passed to c, d, k index that list.
 */
public final class EpisodeListAdapter2 extends RecyclerView.Adapter {
    public final AsyncListDiffer differ;
    public final LinkedHashMap stableIds = new LinkedHashMap();
    public final OfflineCachePanel panel;

    public EpisodeListAdapter2(OfflineCachePanel offlineCachePanel, GroupDiffCallback groupDiffCallback) {
        this.panel = offlineCachePanel;
        j0.Q_2 listUpdateListener = new j0.Q_2(this);
        Object obj = AsyncListDiffer.h;
        AdapterCallback callback = new AdapterCallback(24, this);
        // shared background executor for list diffing
        synchronized (j0.c_2.a) {
            if (j0.c_2.b == null) {
                j0.c_2.b = Executors.newFixedThreadPool(2);
            }
        }
        ExecutorService executor = j0.c_2.b;
        this.differ = new AsyncListDiffer(callback, new DiffConfig(executor, groupDiffCallback, 16));
        AsyncListDiffer listDiffer = this.differ;
        listDiffer.d.add(listUpdateListener);
        // Stable ids only work because d returns the same id for the same series across list
        // updates.
        setHasStableIds(true);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder l(ViewGroup parent, int i) {
        return new CacheGroupViewHolder(this.panel);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int c() {
        return this.differ.f.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final long d(int i) {
        // Ids are handed out per series id in first-seen order. The first series gets 0 and the
        // next new one gets 1. Nothing in this class removes entries, so a series that leaves and
        // returns keeps its id. Duplicate series ids share one id.
        String str = ((DownloadItem) this.differ.f.get(i)).series.id;
        LinkedHashMap stableIds = this.stableIds;
        Object id = stableIds.get(str);
        if (id == null) {
            id = Long.valueOf(stableIds.size());
            stableIds.put(str, id);
        }
        return ((Number) id).longValue();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void k(RecyclerView.ViewHolder holder, int i) {
        CacheGroupViewHolder cacheGroupViewHolder = (CacheGroupViewHolder) holder;
        Object item = this.differ.f.get(i);
        cacheGroupViewHolder.bindGroup((DownloadItem) item);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void o(RecyclerView.ViewHolder holder) {
        CacheGroupViewHolder cacheGroupViewHolder = (CacheGroupViewHolder) holder;
        if (q1.e_2.d0(cacheGroupViewHolder.lastCacheKey)) {
            return;
        }
        cacheGroupViewHolder.host.imageLoader.load(cacheGroupViewHolder.coverImage, cacheGroupViewHolder.lastCacheValue);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void q(RecyclerView.ViewHolder holder) {
        CacheGroupViewHolder cacheGroupViewHolder = (CacheGroupViewHolder) holder;
        cacheGroupViewHolder.host.imageRequests.clear(cacheGroupViewHolder.coverImage);
        cacheGroupViewHolder.lastCacheKey = "";
        cacheGroupViewHolder.lastCacheValue = "";
    }
}
