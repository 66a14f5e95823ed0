/*
 * Runs one cache job for an episode key against a shared EpisodeCache, and kind picks the job: 0
 * deletes the key's video and metadata files, while any other value fetches the episode's byte
 * ranges and records the result. The entries, episodeIds, closed, retryAt and statusMessage fields
 * are read and written under cache.lock. The slow steps, prepareEpisode and downloadRanges, run
 * outside that lock, so the state is checked again after each of them.
 */
package app.playback;

import kotlin.Unit;

import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class EpisodeCacheTask implements Function0 {
   public final int kind;
   public final EpisodeCache cache;
   public final VideoKey key;

   public EpisodeCacheTask(EpisodeCache cache, VideoKey key, int kind) {
      this.kind = kind;
      this.cache = cache;
      this.key = key;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
         case 0:
            {
               EpisodeCache cache = this.cache;
               VideoKey key = this.key;
               cache.videoFile(key).delete();
               cache.metaFile(key).delete();
               return Unit.INSTANCE;
            }
         default:
            {
               EpisodeCache cache = this.cache;
               VideoKey key = this.key;
               CacheEntry entry;
               synchronized (cache.lock) {
                  ByteRangeSet ranges = (ByteRangeSet) cache.entries.get(key);
                  if (ranges != null) {
                     entry = new CacheEntry(key, ranges, cache.videoFile(key), cache.metaFile(key));
                  } else {
                     entry = null;
                  }
               }

               if (entry == null) {
                  boolean skip;
                  synchronized (cache.lock) {
                     // The job is skipped when the key is no longer among the cache's episode ids
                     // or the cache is closed, so prepareEpisode runs only for a listed key on an
                     // open cache.
                     skip = !(((List) cache.episodeIds).contains(key) && !cache.closed);
                  }
                  if (skip) {
                     return Unit.INSTANCE;
                  }
               }

               if (entry == null) {
                  entry = cache.prepareEpisode(key);
               }

               if (entry == null) {
                  synchronized (cache.lock) {
                     // On failure, the key becomes retryable once the clock passes its current
                     // reading plus 10000. The cache's own status message is published, or a fixed
                     // fallback text when that message is blank.
                     cache.retryAt.put(key, ((Number) cache.clock.invoke()).longValue() + 10000L);
                     String message = cache.statusMessage;
                     cache.publishStatus(StringsKt.isBlank(message) ? "取址失败，稍后重试" : message);
                  }
               } else {
                  cache.downloadRanges(entry);
                  synchronized (cache.lock) {
                     Object current = cache.entries.get(entry.key);
                     ByteRangeSet ranges = entry.info;
                     // The result is recorded only if entries still holds the very ByteRangeSet
                     // this job downloaded into, so a key that was removed or replaced during the
                     // download is left alone.
                     if (current == ranges) {
                        ranges.source = DownloadMeta.copy(ranges.source, ((Number) cache.clock.invoke()).longValue(), null, 2559);
                        ByteRangeSet updated = entry.info;
                        updated.totalLength = updated.source.total;

                        try {
                           cache.submitDownload(entry.key, updated);
                        } catch (Throwable ignored) {
                        }

                        if (cache.statusMessage.length() > 0) {
                           cache.publishStatus("");
                        }

                        Function1 logger = cache.logger;
                        VideoKey cachedKey = entry.key;
                        // The size is total bytes integer-divided by 1048576, so 5,000,000 bytes
                        // logs as 4MB.
                        logger.invoke("Episode cached " + cachedKey.videoId + " q" + cachedKey.quality + " "
                              + entry.info.source.total / 1048576 + "MB");
                     }
                  }

                  try {
                     // Completion is reported at 1.0 even when the identity check above skipped
                     // recording. Listener errors are swallowed so the job still returns normally.
                     Function3 listener = cache.progressListener;
                     VideoKey doneKey = entry.key;
                     listener.invoke(doneKey.videoId, doneKey.quality, 1.0F);
                  } catch (Throwable ignored) {
                  }
               }

               return Unit.INSTANCE;
            }
      }
   }
}
