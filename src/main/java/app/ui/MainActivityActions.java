/*
 * A single Function2 carries many activity callbacks and picks its behaviour by actionId. The
 * callbacks open a series detail with an optional playback handover, load artwork, switch
 * resolution or speed, route player menu choices, fetch or look up cached episode streams, post a
 * delayed action, and seek by fraction. Each case casts its two arguments to the types it expects,
 * so callers must pass arguments that match the id the instance was built with. Ids 6 and 8 return
 * a value; every other id acts on the activity and returns Unit.
 */
package app.ui;

import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;

import app.playback.Series;
import app.playback.DownloadMeta;
import app.playback.DownloadState;
import app.playback.EpisodeCache;
import app.playback.VideoKey;
import app.playback.Resolution;
import app.playback.PlaybackSpeed;
import app.playback.SeriesDetail;

import java.util.ArrayList;
import java.util.List;

import androidx.media3.exoplayer.ExoPlayer;
import kotlin.comparisons.ComparisonsKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MainActivityActions implements Function2 {
    public final int actionId;
    public final MainActivity activity;

    public MainActivityActions(MainActivity activity, int id) {
        this.actionId = id;
        this.activity = activity;
    }

    /** Kind 1 loads an image: the detail page calls it under these names. */
    public final void load(ImageView image, String url) {
        invoke(image, url);
    }

    public final void loadImage(ImageView image, String url) {
        invoke(image, url);
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        int i = this.actionId;
        DownloadMeta result = null;
        switch (i) {
            case 0: {
                Series series = (Series) arg1;
                boolean autoplay = (Boolean) arg2;
                // The current player's progress is saved before the detail page opens, passing the
                // controller's own savePending flag.
                EpisodePlayerManager pc2 = this.activity.playerController;
                if (pc2 != null) {
                    pc2.saveProgress(pc2.savePending);
                }
                EpisodePlayerManager player = this.activity.playerController;
                EpisodeVideo episodeVideo;
                if (player != null) {
                    String str = series.id;
                    ExoPlayer exoPlayer = player.player;
                    // Hand over the running playback only when it is ready and belongs to this series.
                    if (exoPlayer != null && !player.released && !player.failed && !player.suspended
                            && !player.savePending && player.ready
                            && exoPlayer.getPlaybackState() != 2 && exoPlayer.getCurrentPosition() > 0L
                            && !StringsKt.isBlank(player.currentEpisodeId)) {
                        // The handover also needs the playlist's series id to equal the clicked
                        // series id; a missing playlist or series leaves the playing id null.
                        SeriesDetail playlist = player.currentPlaylist;
                        Series playlistSeries;
                        String playingId;
                        if (playlist != null && (playlistSeries = playlist.series) != null) {
                            playingId = playlistSeries.id;
                        } else {
                            playingId = null;
                        }
                        if (Intrinsics.areEqual(playingId, str)) {
                            DownloadState cachedEpisode = player.currentItem;
                            if (cachedEpisode != null) {
                                // The snapshot holds the episode id, the cached item, the current
                                // value from bufferFactory and the elapsed-realtime timestamp of
                                // the handover.
                                episodeVideo = new EpisodeVideo(player.currentEpisodeId, cachedEpisode, ((Number) player.bufferFactory.invoke()).intValue(), SystemClock.elapsedRealtime());
                            } else {
                                episodeVideo = null;
                            }
                        } else {
                            episodeVideo = null;
                        }
                    } else {
                        episodeVideo = null;
                    }
                } else {
                    episodeVideo = null;
                }
                // The handover snapshot is passed only when autoplay is requested; otherwise the
                // detail opens without reusing the running playback.
                MainActivity.showDetail(this.activity, series, autoplay, false, null, null, autoplay ? episodeVideo : null, 28);
                return Unit.INSTANCE;
            }
            case 1: {
                ImageView image = (ImageView) arg1;
                String url = (String) arg2;
                ImageLoader w3 = this.activity.artworkLoader;
                // An unset artwork loader throws the uninitialized-property error rather than a
                // null pointer.
                if (w3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("artwork");
                    throw null;
                }
                ImageLoader.load(w3, image, url, null, 4);
                return Unit.INSTANCE;
            }
            case 2: {
                int position = (Integer) arg1;
                // The picker position indexes validResolutions; an out-of-range position throws
                // from the list.
                int resolution = ((Number) Resolution.validResolutions.get(position)).intValue();
                // A different resolution stores the override, resets the paging cursor and retry
                // counter, then restarts at the current index and position. Play-when-ready comes
                // from the player or, with no player, from savedPosition. Picking the current
                // resolution only reopens the panel.
                if (this.activity.getDefaultTabIndex() != resolution) {
                    this.activity.defaultTabOverride = resolution;
                    this.activity.nextCursor = "";
                    this.activity.retryCount4 = 0;
                    MainActivity ma = this.activity;
                    int currentIndex = ma.currentIndex;
                    long currentPosition = this.activity.currentPosition();
                    ExoPlayer player2 = this.activity.player2;
                    MainActivity.playWithDelay(ma, currentIndex, currentPosition, player2 != null ? player2.getPlayWhenReady() : ma.savedPosition, 8);
                } else {
                    this.activity.showPlaybackPanel();
                }
                return Unit.INSTANCE;
            }
            case 3: {
                int position2 = (Integer) arg1;
                List speeds = PlaybackSpeed.speeds;
                // The chosen speed is stored as the override even when no player exists; a present
                // player gets it at once.
                this.activity.defaultScaleOverride = (Float) speeds.get(position2);
                ExoPlayer speedPlayer = this.activity.player2;
                if (speedPlayer != null) {
                    speedPlayer.setPlaybackSpeed(((Number) speeds.get(position2)).floatValue());
                }

                this.activity.refreshSpeedLabel();
                this.activity.showPlaybackPanel();
                return Unit.INSTANCE;
            }
            case 4: {
                int position3 = (Integer) arg1;
                TextView anchor = (TextView) arg2;
                // Position 0 toggles danmaku and returns to the panel; any other position opens
                // the danmaku menu anchored at the tapped label.
                if (position3 == 0) {
                    this.activity.toggleDanmakuForAll();
                    this.activity.showPlaybackPanel();
                } else {
                    this.activity.showDanmakuMenu(anchor);
                }
                return Unit.INSTANCE;
            }
            case 5: {
                int position4 = (Integer) arg1;
                TextView anchor = (TextView) arg2;
                // Positions 0 and 1 open the track menu with true and false, 2 opens the
                // screen-mode dialog, 3 the more menu, and 4 restarts from zero and hides the
                // controls; other positions do nothing.
                switch (position4) {
                    case 0:
                        this.activity.showTrackMenu(anchor, true);
                        break;
                    case 1:
                        this.activity.showTrackMenu(anchor, false);
                        break;
                    case 2:
                        this.activity.showScreenModeDialog(anchor, true);
                        break;
                    case 3:
                        this.activity.showMoreMenu(anchor);
                        break;
                    case 4:
                        this.activity.seekTo(0L);
                        this.activity.hideControls2();
                        break;
                }
                return Unit.INSTANCE;
            }
            case 6: {
                String seriesId = (String) arg1;
                int index = (Integer) arg2;
                // Unlike most cases, this returns the fetch result straight to the caller.
                return this.activity.getApiClient().fetchEpisode(seriesId, index, false, false, CollectionsKt.emptyList());
            }
            case 7:
                // Only posts the action to the main handler; both arguments are ignored.
                this.activity.mainHandler.post(new DelayedAction(this.activity, 9));
                return Unit.INSTANCE;
            case 8: {
                String str2 = (String) arg1;
                int i2 = (Integer) arg2;
                EpisodeCache dc = this.activity.episodeCache;
                if (dc != null) {
                    DownloadMeta found;
                    // The whole in-memory lookup, key scan included, runs while holding the cache
                    // lock.
                    synchronized (dc.lock) {
                        found = dc.getEpisode(i2, str2);
                        if (found == null) {
                            // Try the other cached indices of this id: nearest lower ones first, then higher ones.
                            Iterable keys = dc.entries.keySet();
                            ArrayList matching = new ArrayList();
                            for (Object key : keys) {
                                if (Intrinsics.areEqual(((VideoKey) key).id, str2)) {
                                    matching.add(key);
                                }
                            }
                            ArrayList indices = new ArrayList(CollectionsKt.collectionSizeOrDefault(matching, 10));
                            int size = matching.size();
                            int n = 0;
                            while (n < size) {
                                Object key = matching.get(n);
                                n++;
                                indices.add(Integer.valueOf(((VideoKey) key).index));
                            }
                            // Indices are deduplicated, then ordered with the requested index and
                            // lower ones descending, followed by higher ones ascending: for index
                            // 5 with cached indices 2, 7, 4, 9 and 5, the candidates are 5, 4, 2,
                            // 7, 9.
                            Iterable distinctIndices = CollectionsKt.distinct(indices);
                            ArrayList lower = new ArrayList();
                            for (Object value : distinctIndices) {
                                if (((Number) value).intValue() <= i2) {
                                    lower.add(value);
                                }
                            }
                            List lowerSorted = CollectionsKt.sortedWith(lower, ComparisonsKt.reverseOrder());
                            ArrayList higher = new ArrayList();
                            for (Object value : distinctIndices) {
                                if (((Number) value).intValue() > i2) {
                                    higher.add(value);
                                }
                            }
                            List candidates = CollectionsKt.plus(lowerSorted, CollectionsKt.sorted(higher));
                            int count = candidates.size();
                            int position = 0;
                            // The first candidate that yields an entry wins; running out of
                            // candidates leaves found null.
                            do {
                                if (position >= count) {
                                    found = null;
                                    break;
                                }
                                Object candidate = candidates.get(position);
                                position++;
                                found = dc.getEpisode(((Number) candidate).intValue(), str2);
                            } while (found == null);
                        }
                    }
                    if (found != null) {
                        return found;
                    }
                }
                // Without an in-memory hit, the disk copy is used only when it is not stale and
                // either has no expiry (expiresAt zero or less) or stays valid for more than
                // another minute. An entry expiring 30 seconds from now is rejected.
                if (dc != null) {
                    DownloadMeta stored = dc.getDiskEpisode(i2, str2);
                    if (stored != null && !stored.stale) {
                        long expiresAt = stored.expiresAt;
                        if (expiresAt <= 0L || expiresAt > System.currentTimeMillis() + 60000L) {
                            result = stored;
                        }
                    }
                }
                // Null when the cache is absent or no entry qualifies.
                return result;
            }
            default: {
                // The default id seeks to a fraction of the duration when the boolean is true, the
                // duration is known and the activity allows seeking: 0.25 of 120000 ms seeks to
                // 30000 ms.
                float f = (Float) arg1;
                boolean z = (Boolean) arg2;
                ExoPlayer player3 = this.activity.player2;
                if (player3 != null) {
                    long duration = player3.getDuration();
                    if (duration > 0L && this.activity.canSeek && z) {
                        this.activity.seekTo((long) (duration * f));
                    }
                }

                return Unit.INSTANCE;
            }
        }
    }
}
