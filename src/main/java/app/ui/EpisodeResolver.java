/*
 * Prepares playback of one episode of a series. invoke settles on a playlist: the cached one, a
 * one-entry playlist built from the owner's current series id, or one fetched from the repository.
 * It then picks the episode index and start position from an explicit start pair or the
 * last-watched progress, resolves a stream, and publishes an opened, prefetched DownloadState
 * through playerHolder. The result is a Triple of playlist, index and a non-negative position, and
 * failures, including an empty playlist, propagate unchanged through sneakyThrow.
 */
package app.ui;

import java.io.IOException;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;
import kotlin.Triple;
import kotlin.Pair;
import kotlin.ranges.RangesKt;
import app.playback.DownloadState;
import app.playback.LibraryProgress;
import app.playback.Repository;
import app.playback.Series;
import app.playback.SeriesDetail;
import app.playback.StreamInfo;

public final class EpisodeResolver implements Function0 {
    public final SeriesDetail cachedPlaylist;
    public final EpisodePlayerManager owner;
    public final Series series;
    public final LibraryProgress lastEpisode;
    public final Pair startPosition;
    /**
     * Mode passed to both resolveStream calls and to copyWith.
     */
    public final int mode;
    /**
     * Shared reference that receives the DownloadState before open and prefetch run, so the caller
     * still holds it if either of them throws.
     */
    public final Ref.ObjectRef playerHolder;

    public EpisodeResolver(SeriesDetail playlist, EpisodePlayerManager owner, Series series, LibraryProgress lastEpisode, Pair startPosition, int mode, Ref.ObjectRef playerHolder) {
        this.cachedPlaylist = playlist;
        this.owner = owner;
        this.series = series;
        this.lastEpisode = lastEpisode;
        this.startPosition = startPosition;
        this.mode = mode;
        this.playerHolder = playerHolder;
    }

    @Override  // app.functions.Supplier
    public final Object invoke() {
        try {
            EpisodePlayerManager owner = this.owner;
            Function0 sourceFactory = owner.sourceFactory;
            SeriesDetail playlist = this.cachedPlaylist;
            if(playlist == null) {
                String seriesId = owner.currentSeriesId;
                Series series = this.series;
                if(seriesId != null) {
                    int count;
                    // With a known current series id, builds a one-entry playlist from it; the
                    // badge becomes an episode-count text when owner.sequence is positive,
                    // otherwise the series' own badge is kept.
                    playlist = new SeriesDetail(Series.copy(series, null, null, null, (count = owner.sequence) > 0 ? "共 " + count + " 集" : series.badge, null, null, 111), CollectionsKt.listOf(seriesId), null, 60);
                }
                else {
                    playlist = null;
                }

                if(playlist == null) {
                    // The repository is asked for the detail only when there is neither a cached
                    // playlist nor a current id.
                    playlist = ((Repository)sourceFactory.invoke()).getSeriesDetail(series.id);
                }
            }

            List episodes = playlist.episodes;
            if(episodes.isEmpty()) {
                throw new IOException("暂无可播放剧集");
            }

            LibraryProgress lastEpisode = this.lastEpisode;
            int lastIndex;
            if(lastEpisode != null) {
                // This is -1 when there is no progress or when its episode is not in the list.
                lastIndex = episodes.indexOf(lastEpisode.episodeId);
            }
            else {
                lastIndex = -1;
            }

            Pair startPosition = this.startPosition;
            int index;
            if(startPosition != null) {
                // An explicit start pair wins, and its index is clamped to the valid range: with 5
                // episodes, 7 becomes 4 and -2 becomes 0.
                index = RangesKt.coerceIn(((Number)startPosition.getFirst()).intValue(), 0, CollectionsKt.getLastIndex(episodes));
            }
            else if(lastIndex >= 0) {
                // Moves to the next episode when the last one was finished, capped at the final
                // one; with 5 episodes, a finished index 4 stays at 4.
                index = (lastEpisode != null && lastEpisode.finished ? 1 : 0) + lastIndex;
                int maxIndex = CollectionsKt.getLastIndex(episodes);
                if(index > maxIndex) {
                    index = maxIndex;
                }
            }
            else {
                index = 0;
            }

            long position;
            if(startPosition != null) {
                position = ((Number)startPosition.getSecond()).longValue();
            }
            else if(lastIndex == index && (lastEpisode == null || !lastEpisode.finished) && lastEpisode != null) {
                position = lastEpisode.position;
            }
            else {
                position = 0L;
            }

            String episodeId = (String)episodes.get(index);
            Repository repository = (Repository)sourceFactory.invoke();
            int mode = this.mode;
            StreamInfo stream = Repository.resolveStream(repository, episodeId, mode, false, true, false, null, 52);
            // An expiresAt of 0 or less counts as no expiry, so the first stream is kept.
            long expiresAt = stream.expiresAt;
            // Resolve again when the cached stream expires within a minute.
            StreamInfo resolved = StreamInfo.copyWith(expiresAt > 0L && expiresAt <= System.currentTimeMillis() + 60000 ? Repository.resolveStream(repository, episodeId, mode, true, true, false, null, 48) : stream, episodeId, mode);
            // The chosen stream is rewrapped with the episode id and mode, and the DownloadState
            // is built on the repository's client.
            DownloadState download = new DownloadState(repository.client, resolved, 0x40000, 0x200000L);
            this.playerHolder.element = download;
            download.open(false);
            download.prefetch(0x8000);
            // A negative position is clamped to 0.
            return new Triple(playlist, index, position < 0L ? 0L : position);
        }
        catch(Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
