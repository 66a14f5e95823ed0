package app.ui;

import S0.CacheKey;
import S0.DownloadState;
import S0.ItemType;
import S0.PreparedEpisode;
import S0.Repository;
import S0.StreamCache;
import S0.StreamInfo;

import com.welvaza.nativeapp.MainActivity;

import java.io.InterruptedIOException;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Kind 0 resolves a download entry, kind 1 waits for a prepared stream, and any other kind builds
 * and starts a DownloadState.
 */
public final class PlaybackRequest implements h1.a_2 {
    public final int kind;
    public final Object target;
    public final String id;
    public final int index;
    public final Object extra;

    public PlaybackRequest(Object target, String id, int index, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.id = id;
        this.index = index;
        this.extra = extra;
    }

    @Override
    public final Object b() {
        try {
            int i = this.kind;
            int i2 = this.index;
            String id = this.id;
            Object obj2 = this.extra;
            Object obj3 = this.target;
            switch (i) {
                case 0: {
                    int marker = MainActivity.INIT_MARKER;
                    return ((MainActivity) obj3).getDownloadStore().resolve(id, i2, (ItemType) obj2);
                }
                case 1: {
                    MainActivity mainActivity = (MainActivity) obj3;
                    List list = (List) obj2;
                    int marker = MainActivity.INIT_MARKER;
                    StreamCache streamCache = mainActivity.streamCache();
                    // An interrupt before the request is reported the same way as a cancellation.
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedIOException("播放请求已取消");
                    }
                    FutureTask task = StreamCache.request(streamCache, new CacheKey(i2, id), false, false, list, 4);
                    // A null task becomes an exception instead of a null result.
                    if (task == null) {
                        throw new IllegalStateException("Required value was null.");
                    }
                    try {
                        return (PreparedEpisode) task.get();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        throw new InterruptedIOException("播放请求已取消");
                    } catch (CancellationException e) {
                        throw new InterruptedIOException("播放请求已取消");
                    } catch (ExecutionException e) {
                        // Unwraps ExecutionException so callers get the exception thrown inside
                        // the task.
                        Throwable cause = e.getCause();
                        throw cause != null ? cause : e;
                    }
                }
                default: {
                    EpisodePlayerManager episodePlayerManager = (EpisodePlayerManager) obj3;
                    i1.m_2 holder = (i1.m_2) obj2;
                    LazyProvider sourceFactory = episodePlayerManager.sourceFactory;
                    // sourceFactory is called once here and again for dataSource below.
                    Repository repository = (Repository) sourceFactory.call();
                    StreamInfo copyWith = StreamInfo.copyWith(Repository.resolveStreamDefault(repository, id, i2, false, true, false, null, 52), id, i2);
                    DownloadState downloadState = new DownloadState(((Repository) sourceFactory.call()).dataSource, copyWith, 262144, 2097152L);
                    // The holder gets the state before start(), so it references the state even if
                    // start() throws.
                    holder.e = downloadState;
                    downloadState.setPaused(false);
                    downloadState.start();
                    return downloadState;
                }
            }
        } catch (Throwable thrown) {
            // Every exception, checked ones included, passes through unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any exception unchanged, since b() declares no checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
