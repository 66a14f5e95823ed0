/*
 * Prepares one playback request off the UI thread. An OfflineLoader runs under the session's lock
 * and fills holders with the opened DownloadState and any DownloadMeta. The result is published to
 * the FetchState only if that session is still the active, uncancelled task for the request. Any
 * failure or cancellation closes the opened state before the error propagates.
 */
package app.playback;

import java.io.InterruptedIOException;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.jvm.internal.Ref;

public final class PlaybackLoader implements Callable {
    public final FetchState session;
    public final StreamCache cache;
    public final CacheKey request;
    public final boolean allowCache;
    public final boolean allowNetwork;
    public final List urls;

    public PlaybackLoader(
            FetchState session,
            StreamCache cache,
            CacheKey request,
            boolean allowCache,
            boolean allowNetwork,
            List urls
    ) {
        this.session = session;
        this.cache = cache;
        this.request = request;
        this.allowCache = allowCache;
        this.allowNetwork = allowNetwork;
        this.urls = urls;
    }

    @Override
    public final Object call() throws InterruptedIOException {
        FetchState fetchState = session;
        StreamCache cache = this.cache;
        CacheKey request = this.request;
        boolean allowCache = this.allowCache;
        boolean allowNetwork = this.allowNetwork;
        List urls = this.urls;
        Ref.ObjectRef stateHolder = new Ref.ObjectRef();
        PreparedEpisode prepared;
        try {
            Ref.ObjectRef metaHolder = new Ref.ObjectRef();
            // OfflineLoader fills stateHolder and metaHolder; both are read after execute returns,
            // and stateHolder again in the catch block.
            DownloadState state = (DownloadState) fetchState.lock.execute(new OfflineLoader(cache, request, stateHolder, metaHolder, fetchState, allowCache, allowNetwork, urls));
            long now = ((Number) cache.clock.invoke()).longValue();
            prepared = new PreparedEpisode(state, now, (DownloadMeta) metaHolder.element);
            // Only results without metadata and with a non-transient state are stored, and this
            // happens before the cancellation check below.
            if (metaHolder.element == null && !state.isTransient()) {
                cache.storeResult(request, state);
            }
            synchronized (cache) {
                // If another FetchState has replaced this one for the request, or the lock was
                // cancelled, the result is discarded with InterruptedIOException.
                if (cache.activeTasks.get(request) != fetchState || fetchState.lock.isCancelled()) {
                    throw new InterruptedIOException("播放请求已取消");
                }
                fetchState.result = prepared;
                AttemptCounter removed = (AttemptCounter) cache.pendingRetries.remove(request);
            }
        } catch (Throwable error) {
            // Runs for every failure, including that cancellation, so a discarded result does not
            // leave its DownloadState open.
            DownloadState opened = (DownloadState) stateHolder.element;
            if (opened != null) {
                opened.close();
            }
            throw error;
        }
        try {
            // keyFunction runs only after a successful publish; its exceptions are ignored so they
            // cannot fail the prepared result.
            cache.keyFunction.invoke(request.id, request.quality);
        } catch (Throwable ignored) {
        }
        return prepared;
    }
}
