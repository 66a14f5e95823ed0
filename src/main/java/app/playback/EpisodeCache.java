package app.playback;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.text.Charsets;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The "缓存后三集" prefetch cache: the episodes listed in episodeIds are downloaded into cacheDir as
 * <fileKey>.mp4 with a <fileKey>.meta index (metadata and the byte ranges on disk), so that playback finds
 * them through StreamCache.cacheLookup (MainActivityActions 8). At most MAX_RUNNING downloads run at once,
 * each with a Deadline in tokens. Every map and list here is guarded by lock.
 */
public final class EpisodeCache implements Closeable {
    public static final int MAX_RUNNING = 2;
    public static final long BLOCK = 1048576L;
    public static final long HEADROOM = 52428800L;

    public final Object lock = new Object();
    public final OkHttpClient client;
    public final File cacheDir;
    /** Usable bytes in cacheDir (CancelPendingAction(activity, dir)). */
    public final Function0 freeSpace;
    /** Whether downloads may start now (CancelPendingAction 6: a network is connected). */
    public final Function0 canDownload;
    /** (episodeId, quality) to the episode's StreamInfo (MainActivityActions 6). */
    public final Function2 resolver;
    public final Function1 logger;
    /** (episodeId, quality, fraction): fraction 1 when cached, quality -1 and 0 when removed. */
    public final Function3 progressListener;
    public final Function3 onProgress;
    public final Function0 clock = () -> Long.valueOf(System.currentTimeMillis());
    public final LinkedHashMap<VideoKey, ByteRangeSet> entries = new LinkedHashMap<>();
    /** The keys to cache, in order (the next episodes of the playing series). */
    public List episodeIds = new ArrayList();
    /** Key to the clock time before which a failed preparation is not retried. */
    public final LinkedHashMap retryAt = new LinkedHashMap();
    public final Set running = new HashSet();
    /** Running keys to drop once their download stops. */
    public final Set removed = new HashSet();
    public final LinkedHashMap<VideoKey, Deadline> tokens = new LinkedHashMap<>();
    /** The playing episode: never evicted. */
    public String protectedId;
    public boolean closed;
    public String statusMessage = "";
    private ExecutorService executor;

    public EpisodeCache(OkHttpClient client, File cacheDir, Function0 freeSpace, Function0 canDownload, Function2 resolver,
                        Function1 logger, Function3 progressListener) {
        this.client = client;
        this.cacheDir = cacheDir;
        this.freeSpace = freeSpace;
        this.canDownload = canDownload;
        this.resolver = resolver;
        this.logger = logger;
        this.progressListener = progressListener;
        this.onProgress = progressListener;
    }

    public File videoFile(VideoKey key) {
        return new File(cacheDir, key.fileKey() + ".mp4");
    }

    public File metaFile(VideoKey key) {
        return new File(cacheDir, key.fileKey() + ".meta");
    }

    /** Opens the cache: makes the folder, reads every .meta on disk whose video file is there, starts the workers. */
    public void setConcurrency() {
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            throw new IllegalStateException("无法创建缓存目录");
        }
        File[] metas = cacheDir.listFiles(new MetaFileFilter(0));
        synchronized (lock) {
            if (metas != null) {
                for (File file : metas) {
                    ByteRangeSet set = readMeta(file);
                    if (set == null) {
                        file.delete();
                        continue;
                    }
                    VideoKey key = new VideoKey(set.source.id, set.source.quality);
                    if (!videoFile(key).isFile()) {
                        file.delete();
                        continue;
                    }
                    entries.put(key, set);
                }
            }
            if (executor == null) {
                executor = Executors.newFixedThreadPool(MAX_RUNNING, new NamedThreadFactory2(8));
            }
        }
        logger.invoke("Episode cache opened entries=" + entries.size());
    }

    /** Makes keys the list to cache (in order), drops waiting retries of others and starts what is missing. */
    public void enqueue(List keys) {
        synchronized (lock) {
            episodeIds = new ArrayList(keys);
            retryAt.keySet().retainAll(keys);
        }
        schedule();
    }

    /** Starts downloads for listed keys that are not complete, not running and not waiting for a retry. */
    public void schedule() {
        if (!Boolean.TRUE.equals(canDownload.invoke())) {
            return;
        }
        synchronized (lock) {
            if (closed || executor == null) {
                return;
            }
            long now = ((Number) clock.invoke()).longValue();
            for (Object item : new ArrayList(episodeIds)) {
                if (running.size() >= MAX_RUNNING) {
                    break;
                }
                VideoKey key = (VideoKey) item;
                ByteRangeSet set = entries.get(key);
                Long retry = (Long) retryAt.get(key);
                if (running.contains(key) || (set != null && set.source.done) || (retry != null && retry > now)) {
                    continue;
                }
                retryAt.remove(key);
                Deadline deadline = new Deadline();
                running.add(key);
                tokens.put(key, deadline);
                executor.execute(() -> run(key, deadline));
            }
        }
    }

    private void run(VideoKey key, Deadline deadline) {
        try {
            deadline.runWithDeadline(new EpisodeCacheTask(this, key, 1));
        } catch (Throwable error) {
            if (!deadline.isCancelled()) {
                logger.invoke("Episode cache failed " + key.videoId + " " + error.getMessage());
                synchronized (lock) {
                    retryAt.put(key, ((Number) clock.invoke()).longValue() + 10000L);
                }
            }
        } finally {
            synchronized (lock) {
                running.remove(key);
                tokens.remove(key);
                if (removed.remove(key)) {
                    removeEpisode(key);
                }
            }
        }
        schedule();
    }

    /**
     * Resolves the stream and reads its header, then adds an entry for key (only while the key is listed
     * and the cache open). Null on failure, with the reason in statusMessage.
     */
    public CacheEntry prepareEpisode(VideoKey key) {
        DownloadMeta meta;
        try {
            StreamInfo stream = (StreamInfo) resolver.invoke(key.videoId, Integer.valueOf(key.quality));
            OfflineDownloader downloader = new OfflineDownloader(client, stream, new EpisodeMatcher(5, key.videoId));
            try {
                downloader.loadIndex();
            } finally {
                downloader.close();
            }
            DownloadMeta loaded = downloader.meta();
            SampleTable index = downloader.indexInfo;
            meta = new DownloadMeta(key.videoId, key.quality, stream.url, stream.key, stream.quality, stream.expiresAt, loaded.total,
                    index.data, index.samples, ((Number) clock.invoke()).longValue(), false, null);
        } catch (Throwable error) {
            synchronized (lock) {
                statusMessage = error.getMessage() == null ? "" : error.getMessage();
            }
            return null;
        }
        synchronized (lock) {
            if (closed || !episodeIds.contains(key)) {
                return null;
            }
            ByteRangeSet set = new ByteRangeSet(meta);
            entries.put(key, set);
            videoFile(key).delete();
            try {
                submitDownload(key, set);
            } catch (Throwable ignored) {
            }
            return new CacheEntry(key, set, videoFile(key), metaFile(key));
        }
    }

    /** Fetches the missing ranges of the entry's file in blocks, saving the index now and then. */
    public void downloadRanges(CacheEntry entry) {
        ByteRangeSet set = entry.info;
        DownloadMeta meta = set.source;
        List<long[]> missing;
        synchronized (lock) {
            missing = set.missing(0L, meta.total - 1L);
        }
        long needed = 0L;
        for (long[] r : missing) {
            needed += r[1] - r[0] + 1L;
        }
        if (!ensureSpace(needed, entry.key.videoId, meta.seriesId)) {
            publishStatus("存储空间不足，无法缓存后续剧集");
            throw new IllegalStateException(statusMessage);
        }
        Deadline deadline = MediaUtils.currentContext();
        int blocks = 0;
        try (RandomAccessFile out = new RandomAccessFile(entry.file, "rw")) {
            for (long[] range : missing) {
                for (long start = range[0]; start <= range[1]; start += BLOCK) {
                    if (deadline != null) {
                        deadline.checkActive();
                    }
                    long end = Math.min(start + BLOCK - 1L, range[1]);
                    Request request = new Request.Builder().url(meta.url).header("Range", "bytes=" + start + "-" + end).build();
                    byte[] data;
                    try (Response response = client.newCall(request).execute()) {
                        data = (byte[]) new RangeResponseParser(start, end, meta, 0).invoke(response);
                    }
                    out.seek(start);
                    out.write(data);
                    synchronized (lock) {
                        if (entries.get(entry.key) != set) {
                            return;
                        }
                        set.add(start, end);
                        if (++blocks % 8 == 0) {
                            try {
                                submitDownload(entry.key, set);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    try {
                        progressListener.invoke(entry.key.videoId, Integer.valueOf(entry.key.quality),
                                Float.valueOf((float) set.cachedBytes() / meta.total));
                    } catch (Throwable ignored) {
                    }
                }
            }
            out.getFD().sync();
        } catch (IOException error) {
            throw new IllegalStateException(error.getMessage(), error);
        }
    }

    /** Writes key's metadata and ranges to <fileKey>.meta through a .tmp file (CacheTask 1). */
    public void submitDownload(VideoKey key, ByteRangeSet set) throws Exception {
        new CacheTask(this, key, set.source, set.ranges, 1).invoke();
    }

    /** A .meta file read back, or null when it does not parse. */
    public static ByteRangeSet readMeta(File file) {
        try {
            JSONObject json = new JSONObject(FilesKt.readText(file, Charsets.UTF_8));
            ArrayList<Sample> samples = new ArrayList<>();
            JSONArray list = json.getJSONArray("samples");
            for (int i = 0; i < list.length(); i++) {
                JSONObject s = list.getJSONObject(i);
                samples.add(new Sample(s.getLong("s"), s.getLong("e"), Crypto.decode(s.getString("iv")), s.optLong("o")));
            }
            String key = json.optString("key");
            Object seriesId = json.opt("seriesId");
            DownloadMeta meta = new DownloadMeta(json.getString("id"), json.getInt("quality"), json.getString("url"),
                    key.isEmpty() ? null : Crypto.decode(key), json.optString("qualityLabel"), json.optLong("expiresAt"),
                    json.getLong("total"), Crypto.decode(json.getString("header")), samples, json.optLong("updatedAt"),
                    json.optBoolean("done"), seriesId instanceof String ? (String) seriesId : null);
            ByteRangeSet set = new ByteRangeSet(meta);
            JSONArray ranges = json.optJSONArray("ranges");
            for (int i = 0; ranges != null && i + 1 < ranges.length(); i += 2) {
                set.add(ranges.getLong(i), ranges.getLong(i + 1));
            }
            return set;
        } catch (Exception error) {
            return null;
        }
    }

    /** The metadata of a cached copy of (id, quality) in memory, or null. Callers hold lock. */
    public DownloadMeta getEpisode(int quality, String id) {
        ByteRangeSet set = entries.get(new VideoKey(id, quality));
        return set == null || set.ranges.isEmpty() ? null : set.source;
    }

    /** The metadata saved on disk for (id, quality), or null; stale when it says done but the file is short. */
    public DownloadMeta getDiskEpisode(int quality, String id) {
        VideoKey key = new VideoKey(id, quality);
        File file = metaFile(key);
        ByteRangeSet set = file.isFile() ? readMeta(file) : null;
        if (set == null) {
            return null;
        }
        set.source.stale = set.source.done && videoFile(key).length() != set.source.total;
        return set.source;
    }

    /** Forgets key and deletes its files (a running key is only marked in removed by callers). */
    public void removeEpisode(VideoKey key) {
        synchronized (lock) {
            entries.remove(key);
            episodeIds.remove(key);
            retryAt.remove(key);
        }
        new EpisodeCacheTask(this, key, 0).invoke();
    }

    public void cancelTasks(Collection deadlines) {
        for (Object deadline : deadlines) {
            ((Deadline) deadline).cancel();
        }
    }

    /**
     * Evicts idle entries, oldest first, other than the playing episode and keepId, until needed bytes plus
     * HEADROOM are free. False when that much cannot be freed.
     */
    public boolean ensureSpace(long needed, String keepId, String keepSeriesId) {
        ArrayList<VideoKey> candidates = new ArrayList<>();
        synchronized (lock) {
            for (Map.Entry<VideoKey, ByteRangeSet> e : entries.entrySet()) {
                String id = e.getKey().videoId;
                if (!running.contains(e.getKey()) && !id.equals(protectedId) && !id.equals(keepId)) {
                    candidates.add(e.getKey());
                }
            }
            candidates.sort((a, b) -> Long.compare(entries.get(a).source.updatedAt, entries.get(b).source.updatedAt));
        }
        for (VideoKey key : candidates) {
            if (((Number) freeSpace.invoke()).longValue() >= needed + HEADROOM) {
                return true;
            }
            removeEpisode(key);
            logger.invoke("Episode cache evicted " + key.videoId + " q" + key.quality);
        }
        return ((Number) freeSpace.invoke()).longValue() >= needed + HEADROOM;
    }

    public void publishStatus(String message) {
        synchronized (lock) {
            statusMessage = message;
        }
        logger.invoke("Episode cache status " + message);
    }

    @Override
    public void close() {
        ArrayList<Deadline> deadlines;
        synchronized (lock) {
            closed = true;
            deadlines = new ArrayList<>(tokens.values());
            if (executor != null) {
                executor.shutdown();
            }
        }
        cancelTasks(deadlines);
    }
}
