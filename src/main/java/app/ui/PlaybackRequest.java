/*
 * Runs one of three playback jobs on request, chosen by kind, and returns its result; each job
 * uses id and index, and target and extra are cast to different types per kind. Kind 0 resolves a
 * download entry from the activity's store, kind 1 blocks until the stream cache has prepared the
 * episode, and any other kind resolves a stream and starts a DownloadState. Every throwable,
 * checked or not, leaves invoke as its own type through sneakyThrow.
 */
package app.ui;

import app.playback.CacheKey;
import app.playback.DownloadState;
import app.playback.ItemType;
import app.playback.PreparedEpisode;
import app.playback.Repository;
import app.playback.StreamCache;
import app.playback.StreamInfo;

import com.welvaza.nativeapp.MainActivity;

import java.io.InterruptedIOException;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.functions.Function0;

public final class PlaybackRequest implements Function0 {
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
    public final Object invoke() {
        try {
            int i = this.kind;
            int i2 = this.index;
            String id = this.id;
            Object obj2 = this.extra;
            Object obj3 = this.target;
            switch (i) {
                case 0: {
                    return ((MainActivity) obj3).getDownloadStore().resolve(id, i2, (ItemType) obj2);
                }
                case 1: {
                    MainActivity mainActivity = (MainActivity) obj3;
                    List list = (List) obj2;
                    StreamCache streamCache = mainActivity.streamCache();
                    // An interrupted caller stops before a cache request is queued, and this is
                    // reported with the same InterruptedIOException used for the other cancel
                    // paths below.
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedIOException("播放请求已取消");
                    }
                    FutureTask task = StreamCache.request(streamCache, new CacheKey(i2, id), false, false, list, 4);
                    if (task == null) {
                        throw new IllegalStateException("Required value was null.");
                    }
                    try {
                        // get blocks the calling thread until the cached preparation finishes, is
                        // cancelled or fails, so this kind must not run on the main thread.
                        return (PreparedEpisode) task.get();
                    } catch (InterruptedException e) {
                        // get clears the interrupt flag when it throws, so the flag is set again
                        // to let code further up the caller's stack see the interruption.
                        Thread.currentThread().interrupt();
                        throw new InterruptedIOException("播放请求已取消");
                    } catch (CancellationException e) {
                        throw new InterruptedIOException("播放请求已取消");
                    } catch (ExecutionException e) {
                        // The ExecutionException wrapper is removed, so callers see the error
                        // thrown inside the cache task. The wrapper is rethrown only when it has
                        // no cause.
                        Throwable cause = e.getCause();
                        throw cause != null ? cause : e;
                    }
                }
                default: {
                    EpisodePlayerManager episodePlayerManager = (EpisodePlayerManager) obj3;
                    Ref.ObjectRef holder = (Ref.ObjectRef) obj2;
                    Function0 sourceFactory = episodePlayerManager.sourceFactory;
                    Repository repository = (Repository) sourceFactory.invoke();
                    StreamInfo copyWith = StreamInfo.copyWith(Repository.resolveStreamDefault(repository, id, i2, false, true, false, null, 52), id, i2);
                    DownloadState downloadState = new DownloadState(((Repository) sourceFactory.invoke()).dataSource, copyWith, 262144, 2097152L);
                    // The holder is filled before setPaused and start run, so the caller can still
                    // reach this download state if starting it throws.
                    holder.element = downloadState;
                    downloadState.setPaused(false);
                    downloadState.start();
                    return downloadState;
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions such as InterruptedIOException reach the caller unwrapped,
            // instead of inside a RuntimeException.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any exception unchanged, since invoke() declares no checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
