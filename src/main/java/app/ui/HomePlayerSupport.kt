package app.ui

import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.source.MediaSource
import app.playback.DownloadState
import app.playback.LibraryProgress
import app.playback.SeriesDetail

// The home preview player's names for classes that exist under other names.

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
    /** The activity's action of that kind, which is ClearHistoryListener's (7 asks to clear the history, 8 reloads the catalog). */
    constructor(activity: com.welvaza.nativeapp.MainActivity, kind: Int) : this(ClearHistoryListener(activity, kind)::invoke)
    override fun invoke(): Any? = supplier()
    fun get(): Any? = supplier()
    /** Runs the action (DispatchFunction 9 and 13: a player-panel button). */
    fun call(): Any? = supplier()
}

/** A keyed look-up the home player asks MainActivity for (the saved position of a series). */
class MainActivityDispatcher2(private val lookup: (String) -> Any?) : (String) -> Any? {
    override fun invoke(key: String): Any? = lookup(key)
    fun lookup(key: String): Any? = lookup.invoke(key)
    fun get(key: String): Any? = lookup.invoke(key)
}

/** The home list supplier (MainActivityAction under the name the player imports). */
typealias HomeListSupplier = MainActivityAction

/** Receives each new PlayerState of the home preview. */
fun interface HomeStateListener {
    fun handle(state: PlayerState)
}
