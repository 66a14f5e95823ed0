/*
 * Drives the home feed's single preview player. bind picks the focused series, which plays at once
 * from a pooled preloaded source or loads after a short delay. Meanwhile preloadNeighbours fetches
 * upcoming series one at a time on a single-thread executor, and onPreloadFinished plays or pools
 * each result. One ExoPlayer and one DefaultPreloadManager are built together on the first
 * startPlayback. The playing item holds currentRanking, and only sources ranked above it get
 * prepared ahead. Main-thread runnables save progress and refresh status while active. After
 * close, bind, scheduleLoad, setActive, preloadNeighbours and onPreloadFinished return early.
 */
package app.ui

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.ViewGroup
import androidx.annotation.OptIn
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.Player
import androidx.media3.common.PlaybackException
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import app.ui.HomeStateListener as ActionHandler
import app.ui.HomeListSupplier as ActionTask
import app.data.Delayed
import app.data.PlayPosition
import app.data.Playlist
import app.playback.Series
import app.playback.SeriesDetail
import com.welvaza.nativeapp.MainActivity
import java.io.Closeable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ThreadPoolExecutor

/**
 * The constructor values are used only as this code shows. providerFactory is also published as
 * sourceFactory and repositoryTask. trackSelectorFactory yields the playback speed read on each
 * startPlayback, and mediaSourceFactory yields the Int handed to every PageLoadTask.
 * renderersFactory is the saved-position lookup, and progressUpdater receives each PlayPosition.
 * activeListener receives whether the preview is playing. playListProvider yields the home list as
 * Triples of a Series, a URL string and a count.
 */
@OptIn(UnstableApi::class)
class EpisodePlayerManager(
    val activity: MainActivity,
    val providerFactory: MainActivityAction,
    val mediaSourceFactory: MainActivityAction,
    val trackSelectorFactory: MainActivityAction,
    val defaultTrackSelectionFactory: MainActivityAction,
    val renderersFactory: MainActivityDispatcher2,
    val progressUpdater: MainActivityActions2,
    val statusListener: ActionHandler,
    val activeListener: MainActivityActions2,
    val playListProvider: ActionTask,
) : Closeable {

    var currentPlayList by this::currentItem
    @JvmField var player: ExoPlayer? = null
    var isPlayerReady by this::ready
    var hasError by this::failed
    var isEnded by this::savePending
    var pendingRunnable by this::pendingLoad
    var lastPosition by this::lastSavedProgress
    var currentStatus by this::lastState
    /** The last PlayerState sent to the status listener (ActionTask3 5 clears it). */
    @JvmField var lastState: PlayerState? = null
    /**
     * Non-null while a preload runs on the executor. preloadNeighbours starts nothing while it is
     * set, and onPreloadFinished and cancelPreload clear it.
     */
    @JvmField var preloadFuture: Future<*>? = null
    var preloadRequest by this::preloadHandle
    var preloadingSeriesId by this::preloadingSeries
    var nextPlayList: Playlist? = null
    var nextRetryCount = 0
    var nextLoadStartTime = 0L
    /**
     * Set by bind. preloadNeighbours counts the two neighbours from this series, and trimPreloads
     * keeps its pooled source even when the series is not in the home list.
     */
    var focusedSeriesId: String? = null
    var statusUpdatedAt = 0L
    /**
     * Null until the first startPlayback builds it along with the player, so a preload finishing
     * before then is pooled without a MediaSource. close releases it and sets it back to null.
     */
    var preloadManager: DefaultPreloadManager? = null
    var isPrewarmed = false
    /**
     * rankingCounter grows by one per load not taken from the pool. currentRanking is the ranking
     * of the item now playing; the preload manager's status lambda and onPreloadFinished's
     * neighbour rankings are measured against it.
     */
    var rankingCounter = 0
    var currentRanking = 0
    var loadStartTime = 0L
    var firstFrameTime = 0L
    /**
     * Either this or isPlayerReady ends the loading flag in updateStatus. startPlayback resets it
     * for each new stream.
     */
    var hasRenderedFirstFrame = false
    var currentMediaItem: MediaItem? = null
    var currentMediaSource: MediaSource? = null
    var deadline by this::loadFuture
    var delayed by this::loadHandle
    /**
     * Incremented on every cancelLoad, so it changes whenever a pending load is dropped.
     */
    @JvmField var generation = 0
    var isReleased by this::released
    @set:JvmName("setActiveFlag") var isActive by this::active
    var isSuspended by this::suspended
    var currentSeries by this::currentEpisode
    var pendingSeriesId: String? = null
    var retryCount = 0
    var currentDetail by this::currentPlaylist
    var currentEpisodeIndex by this::episodeIndex

    // The names the Java tasks use: the fields behind the Kotlin names above, and aliases.
    @JvmField var pendingLoad: PendingRunnable? = null
    @JvmField var lastSavedProgress: Pair<Int, Long>? = null
    @JvmField var preloadHandle: Delayed? = null
    @JvmField var preloadingSeries: String? = null
    @JvmField var loadFuture: Future<*>? = null
    @JvmField var loadHandle: Delayed? = null
    @JvmField var released = false
    @JvmField var active = false
    @JvmField var suspended = false
    @JvmField var currentEpisode: Series? = null
    @JvmField var currentPlaylist: SeriesDetail? = null
    /** The series a direct load is for, and its episode count (0 when unknown). */
    @JvmField var currentSeriesId: String? = null
    @JvmField var sequence = 0
    /** The stream, flags and episode index behind the Kotlin names above (currentPlayList, isPlayerReady, hasError, isEnded, currentEpisodeIndex). */
    @JvmField var currentItem: Playlist? = null
    @JvmField var ready = false
    @JvmField var failed = false
    @JvmField var savePending = false
    @JvmField var episodeIndex = 0

    /**
     * Pending loads, retries and both PeriodicRunnables are posted here, so they run on the main
     * thread.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * There is one worker thread, so preloads run one after another in submission order. close
     * stops it with shutdownNow.
     */
    @JvmField val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable -> Thread(runnable) }
    @JvmField var currentEpisodeId = ""
    /**
     * The pool of ready sources, keyed by series id. Sources dropped from it are closed through
     * closeStatements, except the one takePreload hands to its caller.
     */
    val preloads = LinkedHashMap<String, PlaybackSource>()
    /**
     * Series ids whose preload is in flight. onPreloadFinished and cancelPreload remove them, so
     * the series may be tried again.
     */
    val preloadingIds = LinkedHashSet<String>()
    /**
     * Counts failed preloads per series. The first failure schedules one retry after 15 s, and
     * from 2 failures on, preloadNeighbours skips the series.
     */
    val preloadFailures = LinkedHashMap<String, Int>()
    var nextEpisodeId = ""
    var loadSource = ""
    /**
     * Shows the preview without controls or a buffering spinner and never takes focus, either
     * itself or for its children. Keeping content on reset leaves the last frame on screen over a
     * black shutter while the media is swapped.
     */
    @JvmField val playerView: PlayerView = PlayerView(activity, null).apply {
        useController = false
        isFocusable = false
        isFocusableInTouchMode = false
        descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        setKeepContentOnPlayerReset(true)
        setShutterBackgroundColor(Color.BLACK)
        setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER)
    }
    /**
     * These alias the handler, the in-flight set and constructor values under the names the Java
     * tasks read; each refers to the same object as its source.
     */
    @JvmField val mainHandler: Handler = handler
    @JvmField val preloadingSet: LinkedHashSet<String> = preloadingIds
    /** The repository, the quality and the saved positions, under the names the Java tasks read. */
    @JvmField val sourceFactory: MainActivityAction = providerFactory
    @JvmField val repositoryTask: Function0<Any?> = providerFactory
    @JvmField val bufferFactory: MainActivityAction = mediaSourceFactory
    @JvmField val positionStore: MainActivityDispatcher2 = renderersFactory
    /**
     * The kind 0 and kind 1 timers. setActive removes both before posting them again, so its calls
     * never queue a second copy.
     */
    val periodicRunnable = PeriodicRunnable(this, 0)
    val fallbackRunnable = PeriodicRunnable(this, 1)

    /**
     * Handles a preload's outcome. The in-flight markers are cleared first so the next preload can
     * start, and after close any source is just closed. A source plays at once only if its series
     * is current, the manager is active, not suspended and not in error, and no episode is loaded,
     * pending or scheduled. Otherwise it replaces any older pooled source of the series. A null
     * source counts as a failure.
     */
    fun onPreloadFinished(series: Series, source: PlaybackSource?) {
        preloadFuture = null
        preloadRequest = null
        preloadingSeriesId = null
        if (isReleased) {
            source?.playList?.close()
            return
        }
        val seriesId = series.id
        if (source != null) {
            val episodeId = source.episodeId
            if (currentSeries?.id == seriesId && isActive && !isSuspended && !hasError && currentEpisodeId.isBlank() && deadline == null && pendingRunnable == null) {
                advanceToDownloadState(source)
            } else {
                preloads.remove(seriesId)?.let { closeStatements(it) }
                // With a preload manager, the source gets its own MediaItem and a MediaSource over
                // its stream and is registered, so the manager can prepare it ahead of playback.
                // startPlayback later reuses both.
                val manager = preloadManager
                if (manager != null) {
                    val mediaItem = MediaItem.Builder()
                        .setMediaId(episodeId)
                        .setUri("hongguotv://home/$episodeId")
                        .setMimeType(MimeTypes.VIDEO_MP4)
                        .build()
                    val mediaSource = MediaSources.progressiveFactory { source.playList }.createMediaSource(mediaItem)
                    source.mediaItem = mediaItem
                    source.mediaSource = mediaSource
                    // Rank preloads after the current item, in home list order
                    val base = currentRanking
                    // Example: with currentRanking 5 and the series at list index 2, the ranking
                    // is 5 + 3 = 8. A series missing from the list gets indexOfFirst -1, so
                    // listPosition is 0 and the fallback gives 5 + 1 = 6. Either way the ranking
                    // exceeds currentRanking, which the status lambda requires before preparing a
                    // source.
                    val listPosition = (playListProvider.get() as List<*>).indexOfFirst {
                        ((it as Triple<*, *, *>).first as Series).id == source.detail.series.id
                    } + 1
                    source.ranking = base + (if (listPosition >= 1) listPosition else 1)
                    manager.add(mediaSource, source.ranking)
                    // invalidate makes the manager re-evaluate its registered sources against the
                    // current rankings.
                    manager.invalidate()
                }
                preloads[seriesId] = source
                trimPreloads()
            }
            // Pooled or playing, it is no longer in flight; the next neighbour may load.
            preloadingIds.remove(seriesId)
            preloadNeighbours()
            Log.i("HongguoTV", "Home preload finished series=$seriesId ok=true")
            return
        }
        // Example: the first failure gives failures 1 and a retry in 15 s. The second gives
        // failures 2, no retry, and preloadNeighbours skips the series from then on.
        val failures = (preloadFailures[seriesId] ?: 0) + 1
        preloadFailures[seriesId] = failures
        Log.i("HongguoTV", "Home preload failed series=$seriesId failures=$failures")
        if (failures < 2) {
            handler.postDelayed(PreloadRetryRunnable(this, series, 0), 15000L)
        }
        // A current series left waiting on this preload loads directly at once instead.
        // scheduleLoad also checks released, active and suspended.
        if (currentSeries?.id == seriesId && isActive && !isSuspended && currentEpisodeId.isBlank() && deadline == null && pendingRunnable == null) {
            scheduleLoad(0L)
        }
    }

    /**
     * Switches the player to playList at positionMs, using source's preloaded MediaSource when it
     * has one. currentEpisodeId must already name the episode, because it becomes the media id and
     * URI when there is no pooled item. The old stream is deactivated and stopped only after the
     * new one is active. It is closed only after the player has moved to the new source.
     */
    fun startPlayback(playList: Playlist, positionMs: Long, source: PlaybackSource?) {
        val previous = currentPlayList
        currentPlayList = playList
        isPlayerReady = false
        hasError = false
        isEnded = false
        loadSource = if (source != null) "pool" else "load"
        hasRenderedFirstFrame = false
        var player = this.player
        if (player == null) {
            // Asks the manager to prepare only sources ranked above the playing one. A null status
            // leaves anything at or below currentRanking unprepared.
            val preloadBuilder = DefaultPreloadManager.Builder(activity) { rankingData ->
                if (rankingData > currentRanking) {
                    DefaultPreloadManager.Status(DefaultPreloadManager.Status.STAGE_SOURCE_PREPARED)
                } else {
                    null
                }
            }
                .setRenderersFactory(HomeRenderersFactory(activity))
                .setLoadControl(
                    DefaultLoadControl.Builder()
                        .setBufferDurationsMs(2500, 10000, 500, 1000)
                        .setTargetBufferBytes(6291456)
                        .setPrioritizeTimeOverSizeThresholds(true)
                        .build()
                )
            preloadManager = preloadBuilder.build()
            player = preloadBuilder.buildExoPlayer()
            // Passing true lets the player handle audio focus for movie content; the next call
            // pauses playback when audio becomes noisy.
            player.setAudioAttributes(AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).build(), true)
            player.setHandleAudioBecomingNoisy(true)
            // The listener is bound to this player instance and ignores events once manager.player
            // is a different one.
            player.addListener(PlayerEventListener(this, player))
            this.player = player
            playerView.player = player
        }
        playerView.setKeepContentOnPlayerReset(true)
        playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
        // The speed is read again on every call, so a change takes effect from the next stream
        // started.
        player.setPlaybackSpeed((trackSelectorFactory.invoke() as Number).toFloat())
        val mediaItem = source?.mediaItem ?: MediaItem.Builder()
            .setMediaId(currentEpisodeId)
            .setUri("hongguotv://home/$currentEpisodeId")
            .setMimeType(MimeTypes.VIDEO_MP4)
            .build()
        val manager = preloadManager
        val preloaded = source?.mediaSource
        var mediaSource: MediaSource
        // A pooled source reuses its MediaSource and ranking, so whatever the manager prepared is
        // kept. Otherwise the load takes the next counter value as its ranking; for example,
        // rankingCounter 3 gives 4.
        if (source != null && preloaded != null) {
            currentRanking = source.ranking
            mediaSource = preloaded
        } else if (manager != null) {
            currentRanking = ++rankingCounter
            mediaSource = MediaSources.progressiveFactory { playList }.createMediaSource(mediaItem)
            manager.add(mediaSource, currentRanking)
        } else {
            currentRanking = ++rankingCounter
            mediaSource = MediaSources.progressiveFactory { playList }.createMediaSource(mediaItem)
        }
        manager?.setCurrentPlayingIndex(currentRanking)
        loadStartTime = SystemClock.elapsedRealtime()
        playList.setActive(true)
        previous?.setActive(false)
        previous?.stop()
        if (manager != null) {
            // If the manager holds a source for this media item, that instance, possibly already
            // prepared, replaces the one chosen above.
            manager.getMediaSource(mediaItem)?.let { mediaSource = it }
        }
        player.setMediaSource(mediaSource, positionMs)
        player.prepare()
        // When inactive or suspended, the stream is prepared but not started; setActive later
        // calls play.
        player.playWhenReady = isActive && !isSuspended
        previous?.close()
        currentMediaSource = mediaSource
        val oldMediaItem = currentMediaItem
        currentMediaItem = mediaItem
        // The previous media item leaves the manager once a different one replaces it.
        if (oldMediaItem != null && oldMediaItem != mediaItem && manager != null) {
            manager.remove(oldMediaItem)
        }
        updateStatus("${buildEpisodeLabel()} · 正在加载…")
    }

    /**
     * Builds a PlayerState for the current series and sends it only when it differs, by equals,
     * from the last one sent. Nothing happens when there is no current series. Loading stays true
     * until the player is ready or has drawn a frame, and it is always true while in error.
     */
    fun updateStatus(message: String) {
        val seriesId = currentSeries?.id ?: return
        val loading = !((isPlayerReady || hasRenderedFirstFrame) && !hasError)
        val playing = isActive && player?.isPlaying == true
        val state = PlayerState(seriesId, message, loading, playing, hasError)
        if (state != currentStatus) {
            currentStatus = state
            statusListener.handle(state)
        }
    }

    /**
     * Fully releases a pool entry: it leaves the preload manager, its media references are cleared
     * and its stream is closed. The caller must already have removed it from preloads.
     */
    fun closeStatements(item: PlaybackSource) {
        val mediaItem = item.mediaItem
        if (mediaItem != null) {
            preloadManager?.remove(mediaItem)
        }
        item.mediaItem = null
        item.mediaSource = null
        item.playList.close()
    }

    /**
     * Any earlier pending load is cancelled first, even when no new one is posted. A load is
     * posted only when not released, active, not suspended and with a current series. A delay of 0
     * still runs on a later turn of the main loop.
     */
    fun scheduleLoad(delayMs: Long) {
        cancelLoad()
        if (!isReleased && isActive && !isSuspended && currentSeries != null) {
            updateStatus("正在准备剧集…")
            val runnable = PendingRunnable(this, 1)
            handler.postDelayed(runnable, delayMs)
            pendingRunnable = runnable
        }
    }

    /**
     * Does nothing when released or when the flag would not change.
     */
    fun setActive(active: Boolean) {
        if (!isReleased && isActive != active) {
            isActive = active
            handler.removeCallbacks(periodicRunnable)
            handler.removeCallbacks(fallbackRunnable)
            // Going inactive saves progress, stops loads and preloads, and pauses. It then returns
            // before the timers are posted again, so both stay stopped.
            if (!active) {
                saveProgress(isEnded)
                cancelLoad()
                cancelPreload()
                player?.pause()
                currentPlayList?.setActive(false)
                activeListener.run(false)
                return
            }
            val player = this.player
            if (!isSuspended && !hasError && !isEnded) {
                val playList = currentPlayList
                // An expiresAt of 0 is treated as no expiry. Example: expiresAt = now + 30 s falls
                // within the 60 s margin, so the stream is dropped and reloaded 60 ms later.
                val expiresAt = playList?.playUrl?.expiresAt ?: 0L
                // An expiring play URL needs a fresh load instead of resuming
                if (playList != null && expiresAt > 0L && expiresAt <= System.currentTimeMillis() + 60000) {
                    saveProgress(isEnded)
                    releasePlayer()
                    isPlayerReady = false
                    scheduleLoad(60L)
                } else {
                    val current = currentPlayList
                    if (current != null && player != null) {
                        current.setActive(true)
                        player.play()
                    } else if (currentSeries != null) {
                        scheduleLoad(60L)
                    }
                }
            }
            // Both timers restart on every activation, even when playback did not resume.
            handler.postDelayed(periodicRunnable, 5000L)
            handler.postDelayed(fallbackRunnable, 500L)
        }
    }

    /**
     * Puts the preview into the error state. Progress is saved first, while hasError still allows
     * it; then preloads stop and playback pauses. The player and stream are kept. hasError blocks
     * the reload in bind's same-series path and the resume in setActive until bind moves to
     * another series.
     */
    fun refreshUiState() {
        saveProgress(isEnded)
        cancelPreload()
        hasError = true
        player?.pause()
        currentPlayList?.setActive(false)
        activeListener.run(false)
        updateStatus("首页播放暂不可用 · 确定重试")
    }

    /**
     * Removes the series' source from the pool and hands it to the caller, who then owns its
     * stream. If its play URL expires within 60 s, the source is closed and null is returned, so
     * the caller loads afresh.
     */
    fun takePreload(seriesId: String): PlaybackSource? {
        val source = preloads.remove(seriesId) ?: return null
        val expiresAt = source.playList.playUrl.expiresAt
        if (expiresAt > 0L && expiresAt <= System.currentTimeMillis() + 60000) {
            closeStatements(source)
            return null
        }
        return source
    }

    /**
     * Keeps a pooled source only while its series is focused or in the home list and the source is
     * at most 90 s old. Example: createdAt 100000 and now 195000 give 95000 > 90000, so the source
     * is closed. createdAt is compared with SystemClock.elapsedRealtime, so it must come from that
     * clock.
     */
    fun trimPreloads() {
        val now = SystemClock.elapsedRealtime()
        val keep = buildSet {
            focusedSeriesId?.let { add(it) }
            for (item in playListProvider.get() as Iterable<*>) {
                add(((item as Triple<*, *, *>).first as Series).id)
            }
        }
        // Drop preloads that left the home list or went stale
        val stale = preloads.entries.filterNot { it.key in keep && now - it.value.createdAt <= 90000L }
        for (entry in stale) {
            preloads.remove(entry.key)
            closeStatements(entry.value)
        }
    }

    /**
     * Runs once; later calls return at once. Progress is saved before anything is torn down,
     * because saving needs the player and its current item.
     */
    override fun close() {
        if (isReleased) {
            return
        }
        saveProgress(isEnded)
        isReleased = true
        isActive = false
        cancelLoad()
        cancelPreload()
        releaseNextPlayList()
        handler.removeCallbacks(periodicRunnable)
        handler.removeCallbacks(fallbackRunnable)
        releasePlayer()
        // Pooled streams are closed directly, without removing their media items, because the
        // preload manager is released just below.
        for (source in preloads.values) {
            source.playList.close()
        }
        preloads.clear()
        playerView.setKeepContentOnPlayerReset(false)
        playerView.player = null
        preloadManager?.release()
        preloadManager = null
        // The player is released after the view and the preload manager have let go of it.
        // shutdownNow interrupts a running preload and drops queued ones.
        player?.release()
        player = null
        executor.shutdownNow()
    }

    /**
     * Makes a ready source the current episode; an episode id missing from the detail's list maps
     * to index 0. Playback resumes at the saved position only when the saved record is for this
     * same episode and not completed; otherwise it starts from 0. If startPlayback throws, the
     * stream is closed and the error state is shown.
     */
    fun advanceToDownloadState(download: PlaybackSource) {
        val detail = download.detail
        val playList = download.playList
        currentDetail = detail
        val index = detail.episodeIds.indexOf(download.episodeId)
        currentEpisodeIndex = if (index < 0) 0 else index
        currentEpisodeId = download.episodeId
        lastPosition = null
        val saved = renderersFactory.lookup(download.detail.series.id) as PlayPosition?
        val position = if (saved != null && !saved.completed && saved.episodeUuid == download.episodeId) saved.playbackPosition else 0L
        try {
            startPlayback(playList, position, download)
        } catch (e: Exception) {
            playList.close()
            refreshUiState()
        }
    }

    /**
     * Drops any pending or running load. generation is bumped, the posted runnable is removed, and
     * the Delayed handle and the future are cancelled, interrupting a running task.
     */
    fun cancelLoad() {
        generation++
        pendingRunnable?.let { handler.removeCallbacks(it) }
        pendingRunnable = null
        delayed?.cancel()
        delayed = null
        deadline?.cancel(true)
        deadline = null
        (executor as? ThreadPoolExecutor)?.purge()
    }

    /**
     * Cancels the preload in flight and clears its in-flight mark, so preloadNeighbours may pick
     * that series again. It leaves preloadFailures and the pool untouched.
     */
    fun cancelPreload() {
        preloadingSeriesId?.let { preloadingIds.remove(it) }
        preloadingSeriesId = null
        preloadRequest?.cancel()
        preloadRequest = null
        preloadFuture?.cancel(true)
        preloadFuture = null
    }

    /**
     * Saves only when the player is ready, an episode is set, the player's current item is that
     * episode and there is no error. This way a different item the player still holds never
     * overwrites the record.
     */
    fun saveProgress(completed: Boolean) {
        val detail = currentDetail ?: return
        val player = this.player
        if (player != null && isPlayerReady && currentEpisodeId.isNotBlank()) {
            if (player.currentMediaItem?.mediaId == currentEpisodeId && !hasError) {
                var duration = player.duration
                // A negative duration, such as C.TIME_UNSET for unknown, counts as 0.
                if (duration < 0L) {
                    duration = 0L
                }
                // A completed episode with a known duration is saved at its end. Positions under 1
                // s are skipped unless completed. Example: 800 ms, not completed, saves nothing;
                // completed with duration 0 saves the current position.
                val position = if (completed && duration > 0L) {
                    duration
                } else {
                    val current = player.currentPosition
                    if (current >= 0L) current else 0L
                }
                if (position >= 1000L || completed) {
                    lastPosition = Pair(currentEpisodeIndex, position)
                    progressUpdater.run(PlayPosition(detail.series, currentEpisodeId, currentEpisodeIndex, position, duration, completed, System.currentTimeMillis()))
                }
            }
        }
    }

    /**
     * Empties the player but keeps it for the next stream. The stream is marked inactive and
     * stopped before the player stops, and it is closed only after the player has cleared its
     * items. The listener is then told nothing is playing.
     */
    fun releasePlayer() {
        val playList = currentPlayList
        currentPlayList = null
        playList?.setActive(false)
        playList?.stop()
        player?.stop()
        player?.clearMediaItems()
        playList?.close()
        val mediaItem = currentMediaItem
        if (mediaItem != null) {
            preloadManager?.remove(mediaItem)
        }
        currentMediaItem = null
        currentMediaSource = null
        activeListener.run(false)
    }

    /**
     * The full player saved episodeId of seriesId at positionMs (MainActivity.saveProgress). A pooled preview of the
     * series (resolved from an older record) is dropped. A preview of it on another episode lets that go, and loads
     * the saved one when it shows again; on the same episode it moves to the saved place. So the preview never saves
     * over the record with its own older place.
     */
    fun onProgressSaved(seriesId: String, episodeId: String, positionMs: Long) {
        preloads.remove(seriesId)?.let { closeStatements(it) }
        // Only a preview of the same series with an episode loaded is affected.
        if (isReleased || currentSeries?.id != seriesId || currentEpisodeId.isBlank()) return
        val player = this.player
        if (currentEpisodeId == episodeId) {
            // A gap of 1 s or less is left alone, so no seek happens for a position the preview
            // already holds.
            if (player != null && Math.abs(player.currentPosition - positionMs) > 1000L) player.seekTo(positionMs)
            return
        }
        // No load is scheduled here, so the series stays blank until bind, setActive or
        // onPreloadFinished loads it again.
        cancelLoad()
        releasePlayer()
        currentDetail = null
        currentEpisodeId = ""
        currentEpisodeIndex = 0
        lastPosition = null
        isPlayerReady = false
        isEnded = false
    }

    /**
     * Closes the next-episode stream and resets its id, retry count and start time; close calls
     * this.
     */
    fun releaseNextPlayList() {
        nextPlayList?.close()
        nextPlayList = null
        nextEpisodeId = ""
        nextRetryCount = 0
        nextLoadStartTime = 0L
    }

    /**
     * Example: currentEpisodeIndex 2 with 10 episode ids gives "第 3 集 / 共 10 集". Without a detail,
     * the total shows 1.
     */
    fun buildEpisodeLabel(): String {
        val i3 = currentEpisodeIndex + 1
        val i2 = currentDetail?.episodeIds?.size ?: 1
        return "第 $i3 集 / 共 $i2 集"
    }

    /**
     * Shows series in the home card (the feed's focused item, HomeFeedView's play handler): a pooled source of it
     * plays at once, else its resume episode loads after a short pause, so quick moves load only the item the
     * card stops on. The next series of the home list preload meanwhile.
     */
    fun bind(series: Series) {
        if (isReleased) return
        focusedSeriesId = series.id
        if (currentSeries?.id == series.id) {
            // The card was drawn again (or came back): a lost load or preload starts again.
            if (currentEpisodeId.isBlank() && deadline == null && pendingRunnable == null && !hasError) scheduleLoad(0L)
            preloadNeighbours()
            return
        }
        // The old series' progress is saved before cancelLoad and releasePlayer drop its player
        // state.
        saveProgress(isEnded)
        cancelLoad()
        releasePlayer()
        currentSeries = series
        currentDetail = null
        currentEpisodeId = ""
        currentEpisodeIndex = 0
        lastPosition = null
        isPlayerReady = false
        hasError = false
        isEnded = false
        isSuspended = false
        val pooled = takePreload(series.id)
        // A pooled source plays only while active. Otherwise it goes back to the pool, and since
        // scheduleLoad posts nothing while inactive, setActive starts the load later.
        if (pooled != null && isActive) advanceToDownloadState(pooled) else {
            pooled?.let { preloads[series.id] = it }
            scheduleLoad(350L)
        }
        preloadNeighbours()
    }

    /**
     * Preloads, one at a time (PageLoadTask), the first of the two series after the focused one in the home list
     * that is neither pooled nor in flight; a series that failed twice is left out.
     */
    fun preloadNeighbours() {
        // Only one preload runs at a time. Nothing starts while one is in flight, while inactive
        // or released, or when the focused series is not in the home list.
        if (isReleased || !isActive || preloadFuture != null) return
        val list = playListProvider.get() as List<*>
        val index = list.indexOfFirst { ((it as Triple<*, *, *>).first as Series).id == focusedSeriesId }
        if (index < 0) return
        // Example: with the focus at index 4, indices 5 and 6 are checked, and the first that is
        // not pooled, not in flight and not failed twice is started. If both are skipped, nothing
        // starts.
        for (entry in list.drop(index + 1).take(2)) {
            val (item, url, count) = entry as Triple<*, *, *>
            val series = item as Series
            if (series.id in preloads || series.id in preloadingIds || (preloadFailures[series.id] ?: 0) >= 2) continue
            preloadingIds.add(series.id)
            preloadingSeriesId = series.id
            // The Delayed handle is kept as preloadRequest so cancelPreload can cancel it along
            // with the future.
            val request = Delayed(30000L)
            preloadRequest = request
            // A count that is not a Number is passed as 0.
            preloadFuture = executor.submit(PageLoadTask(request, this, url as String?, series, (bufferFactory.get() as Number).toInt(), (count as? Number)?.toInt() ?: 0))
            return
        }
    }

    // The names the Java tasks call.
    fun onPreloadResult(series: Series, source: PlaybackSource?) = onPreloadFinished(series, source)
    fun showRetryState() = refreshUiState()
    fun cancelPendingLoad() = cancelLoad()
    fun cancelPreloadRequest() = cancelPreload()
    fun resetPending() = releaseNextPlayList()
}

/** The pending load of the focused series (mode 1) or the end of a failed next-episode preload (mode 0). */
typealias PendingRunnable = PreloadRunnable

/** Ends a pool preload's "in flight" mark (mode 0) or reports a failed one (mode 1). */
typealias PreloadRetryRunnable = CacheEvictTask

/** The home player's listener (the full player's PlayerEventListener takes the activity's state). */
@OptIn(UnstableApi::class)
fun PlayerEventListener(manager: EpisodePlayerManager, player: ExoPlayer): Player.Listener = HomePlayerListener(manager, player)

/**
 * Forwards player events to the manager. Each event is ignored unless this listener's player is
 * still manager.player, so a replaced or released player changes nothing.
 */
@OptIn(UnstableApi::class)
class HomePlayerListener(private val manager: EpisodePlayerManager, private val player: ExoPlayer) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        if (manager.player !== player) return
        when (playbackState) {
            Player.STATE_READY -> {
                if (!manager.isPlayerReady) {
                    // Logged only on the first ready state after each startPlayback, which resets
                    // isPlayerReady.
                    Log.i("NativeApp", "Home playback ready source=${manager.loadSource}")
                }
                manager.isPlayerReady = true
                manager.updateStatus(manager.buildEpisodeLabel())
            }
            Player.STATE_ENDED -> {
                // Ending marks the episode ended and saves it as completed, at its full duration
                // when known.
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
        // activeListener follows the player's own playing state.
        manager.activeListener.run(isPlaying)
    }

    override fun onPlayerError(error: PlaybackException) {
        if (manager.player !== player) return
        Log.w("NativeApp", "Home playback failed code=${error.errorCode}", error)
        // Any playback error puts the preview into the error state, where it stays until bind
        // moves to another series.
        manager.refreshUiState()
    }
}

/**
 * Kind 0 saves progress and trims the pool every 5 s; kind 1 re-sends the state every 0.5 s so
 * "playing" follows the player. Both post themselves again only while the manager is active.
 */
class PeriodicRunnable(private val manager: EpisodePlayerManager, private val kind: Int) : Runnable {
    override fun run() {
        // Once released or inactive, the runnable stops without posting itself again; setActive
        // restarts it.
        if (manager.isReleased || !manager.isActive) return
        if (kind == 0) {
            manager.saveProgress(manager.isEnded)
            manager.trimPreloads()
            manager.handler.postDelayed(this, 5000L)
        } else {
            // Status is refreshed only for a ready stream without error, so the loading and error
            // states stay as they were sent.
            if (manager.currentPlayList != null && manager.isPlayerReady && !manager.hasError) {
                manager.updateStatus(manager.buildEpisodeLabel())
            }
            manager.handler.postDelayed(this, 500L)
        }
    }
}

/** The home player's renderers: the device workaround factory. */
typealias HomeRenderersFactory = JobsAwareRenderersFactory
