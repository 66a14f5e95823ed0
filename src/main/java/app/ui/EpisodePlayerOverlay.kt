package app.ui

import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.playback.SeriesDetail
import com.welvaza.nativeapp.MainActivity
import com.welvaza.nativeapp.R

/**
 * The player's HUD over the video: the series it shows, its action row (follow, episodes, picture mode, danmaku), its
 * episode row and loading indicator, the bars over the video, the grow-from-thumbnail transition and full screen.
 */
class EpisodePlayerOverlay(@JvmField val activity: MainActivity) {
    /** The current episode's row; hidden once the first frame is shown. */
    @JvmField var currentEpisodeLayout: View? = null
    /** Shown while an episode loads; hidden once the first frame is shown. */
    @JvmField var loadingIndicator: View? = null
    /** The series the HUD shows. */
    @JvmField var series: SeriesDetail? = null

    /** A new episode starts loading: the row and the loading indicator show again. */
    fun reset() {
        currentEpisodeLayout?.visibility = View.VISIBLE
        loadingIndicator?.visibility = View.VISIBLE
    }

    /** Shows detail's series: its episode count, and the follow button as the favorites have it; animate is for the TV transition (none here). */
    fun bindSeries(detail: SeriesDetail, animate: Boolean) {
        series = detail
        episodeCount = detail.episodes.size
        followed = activity.library.isFavorite(detail.series.id)
        followButton?.setImageResource(if (followed) R.drawable.ic_left_action_like else R.drawable.ic_left_action_like_outline)
        followButton?.setColorFilter(if (followed) -45721 else Color.WHITE)
    }

    /**
     * Puts the HUD's action row (follow, episodes, picture mode; ActionClickListener4 6, 1 and 8) at the top of bar,
     * which becomes the overlay's bottom bar.
     */
    fun build(bar: LinearLayout) {
        val row = LinearLayout(activity)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        val follow = ImageView(activity)
        follow.setImageResource(R.drawable.ic_left_action_like_outline)
        follow.contentDescription = "收藏"
        follow.setOnClickListener(ActionClickListener4(this, 6))
        row.addView(follow, LinearLayout.LayoutParams(dp(36), dp(36)))
        for ((label, mode) in listOf("选集" to 1, "画面" to 8)) {
            val button = activity.makeText(label, 15f, Color.WHITE)
            button.setPadding(dp(14), dp(8), dp(14), dp(8))
            button.isFocusable = true
            button.setOnClickListener(ActionClickListener4(this, mode))
            row.addView(button, LinearLayout.LayoutParams(-2, -2))
        }
        // 弹幕 (MainActivityActions2 12): its label stays while the danmaku pickers opened from it run (tagged as a settings row).
        val danmaku = activity.makeText("弹幕", 15f, Color.WHITE)
        danmaku.tag = "playback-settings"
        danmaku.setPadding(dp(14), dp(8), dp(14), dp(8))
        danmaku.isFocusable = true
        danmaku.setOnClickListener { MainActivityActions2(activity, 12).invoke(danmaku) }
        row.addView(danmaku, LinearLayout.LayoutParams(-2, -2))
        bar.addView(row, 0, LinearLayout.LayoutParams(-1, -2))
        followButton = follow
        bottomBar = bar
    }

    fun dp(value: Int): Int = activity.dp(value)

    /** A value made on first use (read by the touch listener as a()). */
    class LazyValue(private val make: () -> Any?) {
        private val value by lazy(make)
        fun a(): Any? = value
    }

    /** The overlay's taps (GestureToggleListener through LazyProvider 0); it sees no events while a hold's speed shows. */
    @JvmField val gestureDetector = LazyValue { LazyProvider(this, 0).invoke() }

    // The touch gestures (PlayerTouchListener2): a hold of 420 ms plays at the long-press speed, a horizontal swipe seeks 10 s.
    /** The finger is down and its hold may still start the long-press speed. */
    @JvmField var transitioning = false
    /** The hold started: the long-press speed plays (the gesture detector sees no events meanwhile). */
    @JvmField var pendingShow = false
    /** The speed in force before the hold, restored when it ends. */
    @JvmField var playbackSpeed = 1f
    @JvmField var speedActive = false
    /** The long-press speed stays after the finger is lifted (the speed overlay's lock). */
    @JvmField var speedLocked = false
    /** A horizontal swipe is under way (it seeks on release). */
    @JvmField var inTransition = false
    /** The down point (for the 10 dp hold tolerance), and again (for the swipe) under the other names. */
    @JvmField var lastTouchX = 0f
    @JvmField var lastTouchY = 0f
    @JvmField var dragDistance = 0f
    @JvmField var gestureStartX = 0f
    /** The position the swipe seeks from (kept by the player's HUD refresh). */
    @JvmField var positionMs = 0L
    /** The pending hold (GestureTask 0, posted on the window) and the task posted on the title row. */
    @JvmField var hideControlsTask: GestureTask? = null
    @JvmField var pendingHideTask: GestureTask? = null
    /** The "x倍速播放中" hint and the title row it replaces while it shows. */
    @JvmField var speedOverlay: View? = null
    @JvmField var titleRow: View? = null
    @JvmField var seekBar: ScrubBar? = null
    /** Where the video's top sits in the host (px) while it is anchored below a card (ProgressCallback 0); null when not. */
    @JvmField var anchorY: Int? = null
    @JvmField var fullscreenMode = false
    @JvmField var controlsHidden = false

    /** The bars over the video (title row on top, progress and buttons below), padded for the system bars (PaddingUpdater2). */
    @JvmField var topBar: View? = null
    @JvmField var bottomBar: View? = null
    /** The status bar's height (the top inset). */
    @JvmField var statusBarHeight = 0
    /** The view holding the video and its layers (the danmaku layer is tagged "phone-danmaku-layer"). */
    @JvmField var overlayHost: ViewGroup? = null
    @JvmField var videoView: View? = null
    @JvmField var fullscreenButton: View? = null
    /** The thumbnail the video grows from (bounds in the host) and how far it has grown (0: the thumbnail, 1: its place). */
    @JvmField var thumbnailBounds: Rect? = null
    @JvmField var transitionProgress = 0f
    /** The episode's intro under the title: one line, or four when expanded (ActionClickListener4 4). */
    @JvmField var expanded = false
    @JvmField var episodeSubtitleText: TextView? = null
    @JvmField var expandButton: TextView? = null
    /** The series' episode count (recorded with a follow), and the follow button's state (ActionClickListener4 6). */
    @JvmField var episodeCount = 0
    @JvmField var followed = false
    @JvmField var followButton: ImageView? = null

    /** The danmaku layer starts below the top bar. */
    fun getDanmakuTopMargin(): Int = statusBarHeight + (topBar?.height ?: 0)

    /**
     * The video's place in the host: the whole host in full screen or when not anchored, else a 16:9 box at anchorY.
     */
    fun updateVideoLayout() {
        val host = overlayHost ?: return
        val video = videoView ?: return
        val params = video.layoutParams as? FrameLayout.LayoutParams ?: FrameLayout.LayoutParams(-1, -1)
        val anchor = anchorY
        val anchored = !fullscreenMode && anchor != null && host.width > 0
        val height = if (anchored) host.width * 9 / 16 else -1
        val top = if (anchored) anchor!! else 0
        // Only a change is applied: a new layout would call the host's layout listener (LayoutChangeListener2) again.
        if (params.width != -1 || params.height != height || params.topMargin != top || video.layoutParams !== params) {
            params.width = -1
            params.height = height
            params.topMargin = top
            video.layoutParams = params
        }
        applyTransition()
        updateFullscreenButtonPosition()
    }

    /**
     * The grow-from-thumbnail transition at transitionProgress: the video is scaled and moved from the thumbnail's
     * bounds to its own place, and the bars fade in with it. Without a thumbnail the video is at its place.
     */
    fun applyTransition() {
        val video = videoView ?: return
        val bounds = thumbnailBounds
        val progress = transitionProgress.coerceIn(0f, 1f)
        if (bounds == null || video.width <= 0 || video.height <= 0) {
            video.scaleX = 1f
            video.scaleY = 1f
            video.translationX = 0f
            video.translationY = 0f
        } else {
            video.pivotX = 0f
            video.pivotY = 0f
            video.scaleX = bounds.width().toFloat() / video.width + (1f - bounds.width().toFloat() / video.width) * progress
            video.scaleY = bounds.height().toFloat() / video.height + (1f - bounds.height().toFloat() / video.height) * progress
            video.translationX = (bounds.left - video.left) * (1f - progress)
            video.translationY = (bounds.top - video.top) * (1f - progress)
        }
        val barsAlpha = if (bounds == null) 1f else progress
        topBar?.alpha = barsAlpha
        bottomBar?.alpha = barsAlpha
    }

    /** The full-screen button sits at the bottom right corner of the video (hidden in full screen). */
    fun updateFullscreenButtonPosition() {
        val button = fullscreenButton ?: return
        val video = videoView ?: return
        button.visibility = if (fullscreenMode) View.GONE else View.VISIBLE
        button.translationX = (video.right - button.right - dp(8)).toFloat()
        button.translationY = (video.bottom - button.bottom - dp(8)).toFloat()
    }

    /** A touch or a mode change: the controls show (and hide again after a while). */
    fun wakeControls() {
        setControlsVisible(true)
    }

    /** Drops the pending hold. */
    fun cancelAutoHide() {
        hideControlsTask?.let { activity.window.decorView.removeCallbacks(it) }
        hideControlsTask = null
    }

    /** The hold started: the long-press speed plays, its hint replaces the title row. */
    fun showSpeedOverlay() {
        (speedOverlay as? android.widget.TextView)?.text = activity.extras.getLongPressSpeed().toString() + "倍速播放中" + if (speedLocked) "（已锁定）" else ""
        speedOverlay?.visibility = View.VISIBLE
        titleRow?.visibility = View.INVISIBLE
    }

    /** The locked speed's hint stays, the title row comes back. */
    fun updateSpeedLockPosition() {
        showSpeedOverlay()
        titleRow?.visibility = View.VISIBLE
    }

    /** The hold ended: the title row and the controls show again. */
    fun restoreControls() {
        titleRow?.visibility = View.VISIBLE
        setControlsVisible(true)
    }

    fun setControlsVisible(visible: Boolean) {
        controlsHidden = !visible
        if (visible) activity.showControls() else activity.hideControls()
    }

    fun exitFullscreen() {
        fullscreenMode = false
        activity.resetPlayerState(true)
    }
}
