/*
 * Resolves a playable DownloadState for one episode key, trying sources in order: a downloaded
 * file, a cached disk entry, a stream resolved within the last five minutes, and finally a fresh
 * resolveStream call. The chosen state is stored in outResult before it is returned, and when the
 * disk entry wins it is also stored in outState, so a caller holding the refs can see them.
 * StreamCache supplies the lookups, the clock and the HTTP client, and its monitor guards
 * excludedKeys and recentResults. Any failure, including an IOException, propagates to the caller
 * unchecked.
 */
package app.playback;

import java.io.File;
import java.io.IOException;
import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;
import okhttp3.OkHttpClient;

public final class OfflineLoader implements Function0 {
    public final StreamCache repository;
    public final CacheKey key;
    /**
     * Caller-owned slots written during invoke(): outResult receives every state that is returned,
     * and outState receives only the disk entry.
     */
    public final Ref.ObjectRef outResult;
    public final Ref.ObjectRef outState;
    public final FetchState policy;
    public final boolean offlineOnly;
    public final boolean allowStale;
    public final List seenIds;

    public OfflineLoader(StreamCache streamCache, CacheKey cacheKey, Ref.ObjectRef dialogHolder, Ref.ObjectRef dialogHolder2, FetchState fetchState, boolean z, boolean z2, List list) {
        this.repository = streamCache;
        this.key = cacheKey;
        this.outResult = dialogHolder;
        this.outState = dialogHolder2;
        this.policy = fetchState;
        this.offlineOnly = z;
        this.allowStale = z2;
        this.seenIds = list;
    }

    @Override
    public final Object invoke() {
        try {
            CacheKey key = this.key;
            StreamCache streamCache = this.repository;
            File fileA = (File) streamCache.errorMapper.invoke(key.id);
            if (fileA != null) {
                OkHttpClient client = streamCache.session.http;
                String id = key.id;
                int quality = key.quality;
                Intrinsics.checkNotNullParameter(client, "http");
                Intrinsics.checkNotNullParameter(id, "id");
                // A downloaded file must be a regular file with at least one byte; otherwise an
                // IOException is thrown and no other source is tried.
                if (!fileA.isFile() || fileA.length() <= 0L) {
                    throw new IOException("离线文件已丢失，请重新下载");
                }
                String string = fileA.toURI().toString();
                Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
                DownloadState downloadState = new DownloadState(client, new StreamInfo(string, null, "离线", 0L, id, quality, null, 72), 12);
                downloadState.file = fileA;
                downloadState.fileSize = fileA.length();
                // A local file gets an empty sample table, with no bytes and no entries.
                byte[] bArr = new byte[0];
                List emptyList = CollectionsKt.emptyList();
                downloadState.sampleTable = new SampleTable(bArr, emptyList);
                this.outResult.element = downloadState;
                return downloadState;
            }
            // When blockedFlag returns true, an episode without a download fails here and no
            // online source is tried.
            if ((Boolean) streamCache.blockedFlag.invoke()) {
                throw new IOException("该集尚未离线，请先下载");
            }
            DownloadMeta downloadMetaSelectCandidate = (DownloadMeta) streamCache.cacheLookup.invoke(key.id, key.quality);
            if (downloadMetaSelectCandidate != null) {
                boolean contains;
                // excludedKeys is read under the cache's monitor, the same lock that guards
                // recentResults below; a candidate whose (quality, id) key is excluded is ignored.
                synchronized (streamCache) {
                    contains = streamCache.excludedKeys.contains(new CacheKey(downloadMetaSelectCandidate.quality, downloadMetaSelectCandidate.id));
                }
                if (contains) {
                    downloadMetaSelectCandidate = null;
                }
            }
            PreparedEpisode prepared;
            if (downloadMetaSelectCandidate != null) {
                StreamInfo streamInfo = new StreamInfo(downloadMetaSelectCandidate.url, downloadMetaSelectCandidate.key, downloadMetaSelectCandidate.qualityLabel, downloadMetaSelectCandidate.expiresAt, downloadMetaSelectCandidate.id, downloadMetaSelectCandidate.quality, null, 64);
                try {
                    DownloadState downloadStateH = MediaUtils.openLocalVideo(streamCache.session.http, streamInfo, downloadMetaSelectCandidate.total, downloadMetaSelectCandidate.sampleTable);
                    long now = ((Number) streamCache.clock.invoke()).longValue();
                    prepared = new PreparedEpisode(downloadStateH, now, downloadMetaSelectCandidate);
                } catch (IOException e) {
                    // If opening the cached entry fails, handler receives its id and resolution
                    // continues with the recent and network paths.
                    streamCache.handler.invoke(downloadMetaSelectCandidate.id);
                    prepared = null;
                }
            } else {
                prepared = null;
            }
            DownloadState downloadState;
            if (prepared != null) {
                downloadState = prepared.video;
                this.outResult.element = downloadState;
                this.outState.element = prepared.diskMeta;
            } else {
                String id2 = key.id;
                int i = key.quality;
                PreparedEpisode recent;
                synchronized (streamCache) {
                    Intrinsics.checkNotNullParameter(id2, "id");
                    CacheKey keyEpisodeKey = new CacheKey(i, id2);
                    RecentEntry recentEntry = (RecentEntry) streamCache.recentResults.get(keyEpisodeKey);
                    if (recentEntry == null) {
                        recent = null;
                    } else {
                        long jLongValue = ((Number) streamCache.clock.invoke()).longValue();
                        // Age of the remembered result; a negative age, from a clock that went
                        // back, is rejected like an old one.
                        long j = jLongValue - recentEntry.at;
                        recent = null;
                        // A recently resolved stream is reused while fresh and not about to expire
                        if (0L <= j && j < 300001L) {
                            long j2 = recentEntry.info.expiresAt;
                            // Example: resolved at 1,000,000 ms with now at 1,200,000, the age of
                            // 200,000 is under 300,001. An expiresAt of 1,250,000 is not after now
                            // plus 60,000 (1,260,000), so the entry is rejected; an expiresAt of 0
                            // or less means no expiry.
                            if (j2 <= 0L || j2 > jLongValue + 60000L) {
                                try {
                                    recent = new PreparedEpisode(MediaUtils.openLocalVideo(streamCache.session.http, recentEntry.info, recentEntry.total, recentEntry.index), jLongValue, null);
                                } catch (IOException e2) {
                                    recent = null;
                                }
                            }
                        }
                        if (recent == null) {
                            // Entries that were too old, near expiry or failed to open are
                            // dropped, so the next lookup resolves afresh.
                            streamCache.recentResults.remove(keyEpisodeKey);
                        }
                    }
                }
                if (recent != null) {
                    this.outResult.element = recent.video;
                    // prepare() is called only when policy.cancelled is true; otherwise the state
                    // is returned unprepared.
                    if (this.policy.cancelled) {
                        recent.video.prepare();
                    }
                    downloadState = recent.video;
                } else {
                    // copyWith is given the requested id and quality along with the resolved info.
                    StreamInfo streamInfoCopyWith = StreamInfo.copyWith(streamCache.resolveStream(key.id, key.quality, this.offlineOnly, this.allowStale, this.seenIds), key.id, key.quality);
                    long j3 = streamInfoCopyWith.expiresAt;
                    // A fresh address that expires within 60,000 ms of now is rejected with an
                    // IOException instead of being played.
                    if (j3 > 0L && j3 <= ((Number) streamCache.clock.invoke()).longValue() + 60000L) {
                        throw new IOException("播放地址即将过期，请重试");
                    }
                    OkHttpClient client2 = streamCache.session.http;
                    downloadState = new DownloadState(client2, streamInfoCopyWith, 8);
                    this.outResult.element = downloadState;
                    // Network streams are marked non-seekable and read with a 32,768-byte buffer.
                    downloadState.setSeekable(false);
                    downloadState.setBufferSize(32768);
                    if (this.policy.cancelled) {
                        downloadState.prepare();
                    }
                }
            }
            return downloadState;
        } catch (Throwable thrown) {
            // Checked exceptions, such as the IOExceptions above, leave invoke() unchanged even
            // though it declares none.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
