package app.ui

import android.util.Log
import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import app.playback.DownloadState
import app.playback.LibraryProgress
import app.playback.SeriesDetail

// The home preview player's names for classes that exist under other names.

/** The pending load of the focused series (mode 1) or the end of a failed next-episode preload (mode 0). */
typealias PendingRunnable = PreloadRunnable

/** Ends a pool preload's "in flight" mark (mode 0) or reports a failed one (mode 1). */
typealias PreloadRetryRunnable = CacheEvictTask

/** The home player's renderers: the device workaround factory. */
typealias HomeRenderersFactory = JobsAwareRenderersFactory

/** One pooled, prepared home episode. */
typealias PlaybackSource = PreloadEntry

val PlaybackSource.playList: DownloadState get() = remote
val PlaybackSource.detail: SeriesDetail get() = data
val PlaybackSource.episodeId: String get() = key
var PlaybackSource.mediaSource: MediaSource?
    get() = source
    set(value) { source = value }
var PlaybackSource.mediaItem: MediaItem?
    get() = item
    set(value) { item = value }
var PlaybackSource.ranking: Int
    get() = index
    set(value) { index = value }
val PlaybackSource.createdAt: Long get() = timestamp

/** The ids of the series' episodes, in order. */
@Suppress("UNCHECKED_CAST")
val SeriesDetail.episodeIds: List<String> get() = episodes as List<String>

val LibraryProgress.episodeUuid: String get() = episodeId
val LibraryProgress.playbackPosition: Long get() = position

/** A value the home player asks MainActivity for each time (speed, quality, the repository, the home list). */
class MainActivityAction(private val supplier: () -> Any?) : () -> Any? {
    override fun invoke(): Any? = supplier()
    fun get(): Any? = supplier()
    /** The playback speed, under the name the player reads it by. */
    fun getUserKeybagInfo(): Any? = supplier()
}

/** A keyed look-up the home player asks MainActivity for (the saved position of a series). */
class MainActivityDispatcher2(private val lookup: (String) -> Any?) : (String) -> Any? {
    override fun invoke(key: String): Any? = lookup(key)
    fun lookup(key: String): Any? = lookup.invoke(key)
    fun get(key: String): Any? = lookup.invoke(key)
}

/** Receives each new PlayerState of the home preview. */
fun interface HomeStateListener {
    fun handle(state: PlayerState)
}

/** Media sources whose bytes come from a DownloadState; the item's URI is only a key. */
@OptIn(UnstableApi::class)
object MediaSources {
    /** The state is asked for when the source opens, so a pooled source reads its own state. */
    @JvmStatic
    fun progressiveFactory(state: () -> DownloadState): ProgressiveMediaSource.Factory =
        ProgressiveMediaSource.Factory(DataSource.Factory { DownloadState.StateDataSource(state()) })
}

/** The home player's listener (the full player's PlayerEventListener takes the activity's state). */
@OptIn(UnstableApi::class)
fun PlayerEventListener(manager: EpisodePlayerManager, player: ExoPlayer): Player.Listener = HomePlayerListener(manager, player)

@OptIn(UnstableApi::class)
class HomePlayerListener(private val manager: EpisodePlayerManager, private val player: ExoPlayer) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        if (manager.player !== player) return
        when (playbackState) {
            Player.STATE_READY -> {
                if (!manager.isPlayerReady) {
                    Log.i("HongguoTV", "Home playback ready source=${manager.loadSource}")
                }
                manager.isPlayerReady = true
                manager.updateStatus(manager.buildEpisodeLabel())
            }
            Player.STATE_ENDED -> {
                manager.isEnded = true
                manager.saveProgress(true)
                manager.updateStatus(manager.buildEpisodeLabel())
            }
            else -> {}
        }
    }

    override fun onRenderedFirstFrame() {
        if (manager.player !== player) return
        manager.hasRenderedFirstFrame = true
        manager.updateStatus(manager.buildEpisodeLabel())
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (manager.player !== player) return
        manager.updateStatus(manager.buildEpisodeLabel())
        manager.activeListener.run(isPlaying)
    }

    override fun onPlayerError(error: PlaybackException) {
        if (manager.player !== player) return
        Log.w("HongguoTV", "Home playback failed code=${error.errorCode}", error)
        manager.refreshUiState()
    }
}

/**
 * Kind 0 saves progress and trims the pool every 5 s; kind 1 re-sends the state every 0.5 s so
 * "playing" follows the player. Both post themselves again only while the manager is active.
 */
class PeriodicRunnable(private val manager: EpisodePlayerManager, private val kind: Int) : Runnable {
    override fun run() {
        if (manager.isReleased || !manager.isActive) return
        if (kind == 0) {
            manager.saveProgress(manager.isEnded)
            manager.trimPreloads()
            manager.handler.postDelayed(this, 5000L)
        } else {
            if (manager.currentPlayList != null && manager.isPlayerReady && !manager.hasError) {
                manager.updateStatus(manager.buildEpisodeLabel())
            }
            manager.handler.postDelayed(this, 500L)
        }
    }
}
