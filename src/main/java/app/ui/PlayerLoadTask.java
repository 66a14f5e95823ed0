/*
 * Prepares the first playable episode of a series for preloading. A SeriesDetail is either built
 * from a direct url or loaded from the repository. A stream is resolved for its first episode,
 * wrapped in a DownloadState that is stored in the shared holder, and returned with the detail in
 * a PreloadEntry. The repository comes from the source's repositoryTask at each use, and any
 * exception, checked or not, leaves invoke unchanged.
 */
package app.ui;

import app.playback.DownloadState;
import app.playback.Repository;
import app.playback.Series;
import app.playback.SeriesDetail;
import app.playback.StreamInfo;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.functions.Function0;
import kotlin.collections.CollectionsKt;

import java.io.IOException;
import java.util.List;
import app.playback.PreparedEpisode;

/** Lambda replacement for EpisodePlayerManager's player-load task closures. */
public final class PlayerLoadTask implements Function0 {
  public final String url;
  public final EpisodePlayerManager source;
  public final Series request;
  public final int index;
  public final Ref.ObjectRef holder;
  public final int count;

  public PlayerLoadTask(
      String url,
      EpisodePlayerManager source,
      Series request,
      int index,
      Ref.ObjectRef holder,
      int count) {
    this.url = url;
    this.source = source;
    this.request = request;
    this.index = index;
    this.holder = holder;
    this.count = count;
  }

  @Override
  public final Object invoke() {
    try {
      Function0 repositoryTask = this.source.repositoryTask;
      String url = this.url;
      Series request = this.request;
      SeriesDetail detail;
      if (url != null) {
        // A direct url plays as a single-episode series.
        int count;
        // A positive count becomes the new episode label. Example: 12 puts 12 into the label,
        // while 0 or less keeps the request's existing label.
        detail = new SeriesDetail(Series.copy$default(request, null, null, null,
            (count = this.count) > 0 ? "\u5171 " + count + " \u96c6" : request.getEpisodeLabel(), null, null, 111),
            CollectionsKt.listOf(url), null, 60);
      } else {
        detail = ((Repository) repositoryTask.invoke()).loadSeriesDetail(request.id);
      }
      List episodes = detail.episodes;
      // An empty episode list fails with IOException before any stream is resolved.
      if (episodes.isEmpty()) {
        throw new IOException("\u6682\u65e0\u53ef\u64ad\u653e\u5267\u96c6");
      }
      String firstEpisode = (String) CollectionsKt.first(episodes);
      Repository repository = (Repository) repositoryTask.invoke();
      int index = this.index;
      // The stream is always resolved for the first episode; index is passed through and stamped
      // onto the StreamInfo.
      StreamInfo stream = StreamInfo.withEpisode(
          Repository.resolveStream$default(repository, firstEpisode, index, false, true, false, null, 52),
          firstEpisode, index);
      DownloadState state = new DownloadState(((Repository) repositoryTask.invoke()).client, stream, 262144, 2097152L);
      // The state is stored in the shared holder before the return, so code holding the same ref
      // can reach it.
      holder.element = state;
      state.setPrefetchEnabled(false);
      state.setBufferSize(32768);
      return new PreloadEntry(state, detail, firstEpisode);
    } catch (Throwable thrown) {
      // sneakyThrow never returns normally, so this throw is not reached and the original
      // throwable leaves as it is.
      throw sneakyThrow(thrown);
    }
  }

  /** Rethrows a checked exception without declaring it. */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
