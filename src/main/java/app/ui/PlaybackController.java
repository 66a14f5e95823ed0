package app.ui;

import android.app.ActivityManager;
import android.content.pm.PackageManager;
import android.net.Uri;

import app.playback.DownloadState;
import com.welvaza.nativeapp.MainActivity;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public final class PlaybackController {
    public final ActionCallback cacheCallback;
    public final LinkedHashMap entries;
    public boolean active;
    public String currentId;
    public boolean dirty;
    public boolean isPlayable;
    public int streamIndex;
    public final y.B_2 player;
    public final G.j_2 sessionManager;
    public final long retryMs;
    public final long timeoutMs;

    public PlaybackController(MainActivity activity, ActionCallback cacheCallback) {
        this.cacheCallback = cacheCallback;
        Object systemService = activity.getApplicationContext().getSystemService("activity");
        ActivityManager activityManager;
        if (systemService instanceof ActivityManager) {
            activityManager = (ActivityManager) systemService;
        } else {
            activityManager = null;
        }
        boolean truncateAtLimit;
        // Devices count as constrained when ActivityManager is unavailable, the device is marked
        // low-RAM, or the memory class is at most 128.
        if (activityManager != null && !activityManager.isLowRamDevice() && activityManager.getMemoryClass() > 128) {
            truncateAtLimit = false;
        } else {
            truncateAtLimit = true;
        }
        PackageManager packageManager = activity.getPackageManager();
        // TV-like devices (television ui mode, leanback or no touchscreen) get smaller buffers
        boolean hasTouch;
        if ((activity.getResources().getConfiguration().uiMode & 15) == 4
                || packageManager.hasSystemFeature("android.software.leanback")
                || packageManager.hasSystemFeature("android.hardware.type.television")
                || !packageManager.hasSystemFeature("android.hardware.touchscreen")) {
            hasTouch = false;
        } else {
            hasTouch = true;
        }
        // Constrained devices get shorter limits: 5s/3s instead of 15s/5s.
        timeoutMs = truncateAtLimit ? 5000L : 15000L;
        retryMs = truncateAtLimit ? 3000L : 5000L;
        // TV-like devices get 6 MiB, constrained touch devices 16 MiB, and others 24 MiB. For
        // example, 24 × 1048576 = 25,165,824 bytes.
        int maxRamBytes = (!hasTouch ? 6 : truncateAtLimit ? 16 : 24) * 1048576;
        this.entries = new LinkedHashMap<>();
        F.I_2 dataSourceFactory = AudioFocusManager.precacheExecutor(w.u_2.a);
        G.e_2 builder = new G.e_2(activity, new A.J_2(5, this));
        u.a_2.j(!builder.i && !builder.j);
        builder.b = new A.J_2(12, dataSourceFactory);
        AudioRoutingListener routingListener = new AudioRoutingListener(activity);
        u.a_2.j(!builder.i && !builder.j);
        builder.g = new A.J_2(3, routingListener);
        int minBufferMs;
        if (!hasTouch) {
            minBufferMs = 2500;
        } else {
            minBufferMs = 10000;
        }
        int maxBufferMs = hasTouch ? 25000 : 10000;
        u.a_2.j(true);
        // The figures below keep maxBufferMs ≥ minBufferMs ≥ 1000 ≥ 500: 2500/10000 without touch
        // and 10000/25000 with touch. Preserve this order when tuning.
        y.k_2.a(500, 0, "bufferForPlaybackMs", "0");
        y.k_2.a(1000, 0, "bufferForPlaybackAfterRebufferMs", "0");
        y.k_2.a(minBufferMs, 500, "minBufferMs", "bufferForPlaybackMs");
        y.k_2.a(minBufferMs, 1000, "minBufferMs", "bufferForPlaybackAfterRebufferMs");
        y.k_2.a(maxBufferMs, minBufferMs, "maxBufferMs", "minBufferMs");
        u.a_2.j(true);
        u.a_2.j(true);
        u.a_2.j(true);
        J.d_2 allocator = new J.d_2();
        y.k_2 loadControl = new y.k_2(allocator, minBufferMs, maxBufferMs, 500, 1000, maxRamBytes, true);
        // Builder fields are only assigned while builder.i and builder.j are unset. builder.i is
        // raised last, just before the player is built.
        u.a_2.j(!builder.i && !builder.j);
        builder.h = new G.c_2(loadControl, 0);
        u.a_2.j(!builder.i);
        builder.i = true;
        this.sessionManager = new G.j_2(builder);
        y.B_2 createdPlayer = builder.a(new y.o_2(activity, new G.d_2(activity, 5), new A.J_2(12, dataSourceFactory)));
        createdPlayer.a0(new r.c_2(3));
        createdPlayer.m0();
        if (!createdPlayer.h0) {
            createdPlayer.A.f(true);
        }
        ScrollRelay listener = new ScrollRelay(this);
        createdPlayer.m.a(listener);
        this.player = createdPlayer;
    }

    public final void updateBufferState() {
        if (this.active && this.currentId != null) {
            y.B_2 current = this.player;
            long ahead = current.w() - current.C();
            // Negative lookahead is clamped to 0.
            double bufferedMs = ahead < 0L ? 0L : ahead;
            float speed = current.K().a;
            // Speed is floored at 0.1 to avoid dividing by zero. For example, 4000ms buffered at
            // 2.0x equals 2000ms of playback.
            double bufferedPlaybackMs = bufferedMs / (speed < 0.1F ? 0.1F : speed);
            boolean playState;
            // Hysteresis: becoming playable needs 3000ms, staying playable needs 1000ms, which
            // prevents flapping near one threshold.
            if (current.L() == 3 && (current.a() == 100 || bufferedPlaybackMs >= (this.isPlayable ? 1000L : 3000L))) {
                playState = true;
            } else {
                playState = false;
            }
            if (this.isPlayable != playState) {
                this.isPlayable = playState;
                this.dirty = true;
            }
            // sessionManager.b() runs once per batch of changes, then the flag is cleared.
            if (this.dirty) {
                this.dirty = false;
                this.sessionManager.b();
            }
        }
    }

    /**
     * Does nothing when the id is absent. Otherwise it drops the item and releases the download's
     * priority.
     */
    public final void removeEntry(String id) {
        SmartDownloadManager smartDownloadManager = (SmartDownloadManager) this.entries.remove(id);
        if (smartDownloadManager != null) {
            this.sessionManager.i(smartDownloadManager.item);
            smartDownloadManager.episode.video.prioritize(false);
            this.dirty = true;
        }
    }

    /**
     * Keeps only entries whose id is in allowedIds and whose quality matches. An empty set removes
     * everything.
     */
    public final void removeEntriesExcept(int quality, Set allowedIds) {
        ArrayList arrayList = new ArrayList<>();
        for (Object obj : this.entries.values()) {
            SmartDownloadManager smartDownloadManager = (SmartDownloadManager) obj;
            if (allowedIds.contains(smartDownloadManager.episode.episodeId) && smartDownloadManager.episode.quality == quality) {
                continue;
            }
            arrayList.add(obj);
        }
        // Ids are collected first because removeEntry mutates entries, and doing that while
        // iterating values() would throw ConcurrentModificationException.
        ArrayList ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        int size = arrayList.size();
        for (int i2 = 0; i2 < size; i2++) {
            ids.add(((SmartDownloadManager) arrayList.get(i2)).episode.episodeId);
        }
        int idCount = ids.size();
        for (int i3 = 0; i3 < idCount; i3++) {
            removeEntry((String) ids.get(i3));
        }
    }

    public final void selectEpisode(String id, int streamNumber, boolean hideExisting) {
        Intrinsics.checkNotNullParameter(id, "id");
        if (hideExisting) {
            removeEntry(id);
        }
        this.currentId = id;
        // Stream indices are odd (e.g. 3 → 7), while entries are registered under even keys index
        // × 2 (e.g. 3 → 6).
        int index = this.streamIndex = streamNumber * 2 + 1;
        this.isPlayable = false;
        this.dirty = true;
        this.sessionManager.b.d = index;
        // Exactly the selected episode's download is prioritized. All others are deprioritized.
        Iterator iterator = this.entries.values().iterator();
        while (iterator.hasNext()) {
            EpisodeEntry episode = ((SmartDownloadManager) iterator.next()).episode;
            episode.video.prioritize(Intrinsics.areEqual(episode.episodeId, id));
        }
    }

    public final SmartDownloadManager getOrCreateEntry(EpisodeEntry episode) {
        String str = episode.episodeId;
        DownloadState downloadState = episode.video;
        LinkedHashMap map = this.entries;
        SmartDownloadManager entry = (SmartDownloadManager) map.get(str);
        if (entry != null) {
            EpisodeEntry existing = entry.episode;
            // Reuse requires the same DownloadState instance and quality. Other changes swap the
            // wrapper but keep the existing media item.
            if (existing.video == downloadState && existing.quality == episode.quality) {
                if (!existing.equals(episode)) {
                    this.dirty = true;
                    r.z_2 mediaItem = entry.item;
                    entry = new SmartDownloadManager(episode, mediaItem);
                    map.put(str, entry);
                }
                return entry;
            }
        }
        // Any stale entry under this id is dropped before the replacement is registered.
        removeEntry(str);
        downloadState.prioritize(Intrinsics.areEqual(str, this.currentId));
        r.a0_2 clipping = new r.a0_2();
        N0.A_2 emptyList = N0.C_2.e;
        N0.S_2 emptyHeaders = N0.S_2.h;
        List emptyKeys = Collections.EMPTY_LIST;
        r.x_2 requestMetadata = r.x_2.a;
        String uriString = "hongguotv://episode/".concat(str);
        Uri uri;
        if (uriString == null) {
            uri = null;
        } else {
            uri = Uri.parse(uriString);
        }
        r.w_2 localConfiguration = uri != null ? new r.w_2(uri, "video/mp4", emptyHeaders) : null;
        r.z_2 item = new r.z_2(str, new r.u_2(clipping), localConfiguration, new r.v_2(), r.C_2.B, requestMetadata);
        F.J_2 source = AudioFocusManager.precacheExecutor(new F.u_2(episode, this, 1)).a(item);
        SmartDownloadManager smartDownloadManager2 = new SmartDownloadManager(episode, item);
        map.put(str, smartDownloadManager2);
        // The even key pairs with the odd streamIndex set in selectEpisode.
        Integer valueOf = episode.index * 2;
        this.sessionManager.a(source, valueOf);
        this.dirty = true;
        return smartDownloadManager2;
    }
}
