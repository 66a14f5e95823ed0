/*
 * Owns one ExoPlayer and one DefaultPreloadManager and keeps a map of episode entries in step with
 * both. getOrCreateEntry adds or refreshes an entry and registers its media source with the
 * manager under a ranking of twice the episode index. selectEpisode marks the current episode and
 * gives its download priority, and removeEntry and removeEntriesExcept drop entries from both the
 * map and the manager. Each change sets the shared dirty flag, and updateBufferState, which also
 * tracks whether the current episode has buffered enough to play, invalidates the manager once for
 * a batch of changes while active with a current episode. Buffer sizes and timeouts are fixed in
 * the constructor from the device's memory and form factor.
 */
package app.ui;

import android.app.ActivityManager;
import android.content.pm.PackageManager;
import android.net.Uri;

import app.playback.DownloadState;
import com.welvaza.nativeapp.MainActivity;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.util.Assertions;
import androidx.media3.datasource.PlaceholderDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager;
import androidx.media3.exoplayer.upstream.DefaultAllocator;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

public final class PlaybackController {
    public final kotlin.jvm.functions.Function1 cacheCallback;
    public final LinkedHashMap entries;
    public boolean active;
    public String currentId;
    public boolean dirty;
    public boolean isPlayable;
    public int streamIndex;
    public final ExoPlayer player;
    public final DefaultPreloadManager sessionManager;
    public final long retryMs;
    public final long timeoutMs;

    public PlaybackController(MainActivity activity, kotlin.jvm.functions.Function1 cacheCallback) {
        this.cacheCallback = cacheCallback;
        Object systemService = activity.getApplicationContext().getSystemService("activity");
        ActivityManager activityManager;
        if (systemService instanceof ActivityManager) {
            activityManager = (ActivityManager) systemService;
        } else {
            activityManager = null;
        }
        boolean truncateAtLimit;
        // Memory counts as constrained when no ActivityManager is available, when the device
        // reports low RAM, or when the per-app memory class is 128 MB or less.
        if (activityManager != null && !activityManager.isLowRamDevice() && activityManager.getMemoryClass() > 128) {
            truncateAtLimit = false;
        } else {
            truncateAtLimit = true;
        }
        PackageManager packageManager = activity.getPackageManager();
        // TV-like devices (television ui mode, leanback or no touchscreen) get smaller buffers
        boolean hasTouch;
        // uiMode & 15 is the Configuration UI-mode type and 4 is its television value; passing any
        // one of these four tests marks the device as TV-like.
        if ((activity.getResources().getConfiguration().uiMode & 15) == 4
                || packageManager.hasSystemFeature("android.software.leanback")
                || packageManager.hasSystemFeature("android.hardware.type.television")
                || !packageManager.hasSystemFeature("android.hardware.touchscreen")) {
            hasTouch = false;
        } else {
            hasTouch = true;
        }
        timeoutMs = truncateAtLimit ? 5000L : 15000L;
        retryMs = truncateAtLimit ? 3000L : 5000L;
        // The target buffer is 6 MB on TV-like devices whatever their memory, 16 MB on constrained
        // ones and 24 MB otherwise; for example, 24 × 1,048,576 gives 25,165,824 bytes.
        int maxRamBytes = (!hasTouch ? 6 : truncateAtLimit ? 16 : 24) * 1048576;
        this.entries = new LinkedHashMap<>();
        ProgressiveMediaSource.Factory dataSourceFactory = AudioFocusManager.precacheExecutor(PlaceholderDataSource.FACTORY);
        DefaultPreloadManager.Builder builder = new DefaultPreloadManager.Builder(activity, new PreloadStatusControl(this));
        builder.setMediaSourceFactory(dataSourceFactory);
        JobsAwareRenderersFactory routingListener = new JobsAwareRenderersFactory(activity);
        builder.setRenderersFactory(routingListener);
        int minBufferMs;
        if (!hasTouch) {
            minBufferMs = 2500;
        } else {
            minBufferMs = 10000;
        }
        int maxBufferMs = hasTouch ? 25000 : 10000;
        // These checks restate the load-control builder's own rules for the values used. 500 and
        // 1000 are non-negative, both possible minimums (2500 and 10000) are at least 1000, and
        // each maximum (10000 and 25000) is at least its minimum.
        Assertions.checkState(true);
        Assertions.checkArgument(500 >= 0, "bufferForPlaybackMs cannot be less than 0");
        Assertions.checkArgument(1000 >= 0, "bufferForPlaybackAfterRebufferMs cannot be less than 0");
        Assertions.checkArgument(minBufferMs >= 500, "minBufferMs cannot be less than bufferForPlaybackMs");
        Assertions.checkArgument(minBufferMs >= 1000, "minBufferMs cannot be less than bufferForPlaybackAfterRebufferMs");
        Assertions.checkArgument(maxBufferMs >= minBufferMs, "maxBufferMs cannot be less than minBufferMs");
        Assertions.checkState(true);
        Assertions.checkState(true);
        Assertions.checkState(true);
        DefaultAllocator allocator = new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE);
        // The four durations are the minimum, the maximum, the buffer needed before playback
        // starts (500 ms) and the buffer needed after a rebuffer (1000 ms). Prioritizing time over
        // size lets the duration limits override the byte target when the two disagree.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setAllocator(allocator).setBufferDurationsMs(minBufferMs, maxBufferMs, 500, 1000).setTargetBufferBytes(maxRamBytes).setPrioritizeTimeOverSizeThresholds(true).build();
        builder.setLoadControl(loadControl);
        this.sessionManager = builder.build();
        // The player is built through the preload builder, so it shares that builder's load
        // control and renderers factory with the preload manager.
        ExoPlayer createdPlayer = builder.buildExoPlayer(new ExoPlayer.Builder(activity, dataSourceFactory));
        createdPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).build(), true);
        if (!createdPlayer.isReleased()) {
            // Pauses playback when audio becomes noisy, such as when headphones are unplugged.
            createdPlayer.setHandleAudioBecomingNoisy(true);
        }
        ScrollRelay listener = new ScrollRelay(this);
        createdPlayer.addListener(listener);
        this.player = createdPlayer;
    }

    public final void updateBufferState() {
        if (this.active && this.currentId != null) {
            ExoPlayer current = this.player;
            long ahead = current.getBufferedPosition() - current.getCurrentPosition();
            // This is the buffered media ahead of the playhead, clamped at 0 when the buffered
            // position lags the current one.
            double bufferedMs = ahead < 0L ? 0L : ahead;
            float speed = current.getPlaybackParameters().speed;
            // Converts media time into wall-clock time at the current speed, with speed floored at
            // 0.1 so the divisor stays bounded; 4000 ms ahead at 2x gives 2000 ms.
            double bufferedPlaybackMs = bufferedMs / (speed < 0.1F ? 0.1F : speed);
            boolean playState;
            // State 3 is READY. The threshold has hysteresis: 3000 ms to become playable and 1000
            // ms to stay playable. With 2000 ms buffered, a playable episode stays playable but a
            // non-playable one does not become playable, while a 100% buffer passes either way.
            if (current.getPlaybackState() == 3 && (current.getBufferedPercentage() == 100 || bufferedPlaybackMs >= (this.isPlayable ? 1000L : 3000L))) {
                playState = true;
            } else {
                playState = false;
            }
            if (this.isPlayable != playState) {
                this.isPlayable = playState;
                this.dirty = true;
            }
            // sessionManager.invalidate() runs once per batch of changes, then the flag is cleared.
            if (this.dirty) {
                this.dirty = false;
                this.sessionManager.invalidate();
            }
        }
    }

    /**
     * An unknown id is a no-op; otherwise the entry leaves both the map and the preload manager,
     * and its download loses priority.
     */
    public final void removeEntry(String id) {
        Source smartDownloadManager = (Source) this.entries.remove(id);
        if (smartDownloadManager != null) {
            this.sessionManager.remove(smartDownloadManager.item);
            smartDownloadManager.episode.video.prioritize(false);
            this.dirty = true;
        }
    }

    public final void removeEntriesExcept(int quality, Set allowedIds) {
        ArrayList arrayList = new ArrayList<>();
        // The entries to drop are those outside allowedIds or at another quality. Their ids are
        // gathered first because removeEntry edits entries, and doing that while iterating its
        // values would throw ConcurrentModificationException.
        for (Object obj : this.entries.values()) {
            Source smartDownloadManager = (Source) obj;
            if (allowedIds.contains(smartDownloadManager.episode.episodeId) && smartDownloadManager.episode.quality == quality) {
                continue;
            }
            arrayList.add(obj);
        }
        ArrayList ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        int size = arrayList.size();
        for (int i2 = 0; i2 < size; i2++) {
            ids.add(((Source) arrayList.get(i2)).episode.episodeId);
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
        // Stream n maps to 2n + 1, an odd value that falls between the even rankings episodes get
        // in getOrCreateEntry; stream 3 gives 7, which lies between episode 3 (6) and episode 4
        // (8).
        int index = this.streamIndex = streamNumber * 2 + 1;
        // Resetting isPlayable makes the new episode clear the higher 3000 ms threshold before it
        // counts as playable.
        this.isPlayable = false;
        this.dirty = true;
        this.sessionManager.setCurrentPlayingIndex(index);
        Iterator iterator = this.entries.values().iterator();
        while (iterator.hasNext()) {
            Episode2 episode = ((Source) iterator.next()).episode;
            episode.video.prioritize(Intrinsics.areEqual(episode.episodeId, id));
        }
    }

    public final Source getOrCreateEntry(Episode2 episode) {
        String str = episode.episodeId;
        DownloadState downloadState = episode.video;
        LinkedHashMap map = this.entries;
        Source entry = (Source) map.get(str);
        if (entry != null) {
            Episode2 existing = entry.episode;
            // Reuse needs the very same download-state object (identity, not equals) and the same
            // quality; anything else falls through to a full rebuild.
            if (existing.video == downloadState && existing.quality == episode.quality) {
                // When only other fields changed, a new Source takes over the old MediaItem, so
                // the preload manager keeps its media source and only has to be invalidated
                // through dirty.
                if (!existing.equals(episode)) {
                    this.dirty = true;
                    MediaItem mediaItem = entry.item;
                    entry = new Source(episode, mediaItem);
                    map.put(str, entry);
                }
                return entry;
            }
        }
        removeEntry(str);
        downloadState.prioritize(Intrinsics.areEqual(str, this.currentId));
        MediaItem.ClippingConfiguration.Builder clipping = new MediaItem.ClippingConfiguration.Builder();
        ImmutableList emptyList = ImmutableList.of();
        ImmutableMap emptyHeaders = ImmutableMap.of();
        MediaItem.RequestMetadata requestMetadata = MediaItem.RequestMetadata.EMPTY;
        String uriString = "hongguotv://episode/".concat(str);
        Uri uri;
        if (uriString == null) {
            uri = null;
        } else {
            uri = Uri.parse(uriString);
        }
        MediaItem.Builder localConfiguration = uri != null ? new MediaItem.Builder().setUri(uri).setMimeType("video/mp4") : new MediaItem.Builder();
        MediaItem item = localConfiguration.setMediaId(str).setClippingConfiguration(clipping.build()).setRequestMetadata(requestMetadata).build();
        // The media source reads through a factory built around this episode's download state, not
        // through the placeholder factory the player was given.
        ProgressiveMediaSource source = AudioFocusManager.precacheExecutor(new PresenterFactory(downloadState, 0)).createMediaSource(item);
        Source smartDownloadManager2 = new Source(episode, item);
        map.put(str, smartDownloadManager2);
        // The ranking is always even, for example episode index 4 gives 8.
        Integer valueOf = episode.index * 2;
        this.sessionManager.add(source, valueOf);
        this.dirty = true;
        return smartDownloadManager2;
    }
}
