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
        episodeSubtitleText?.text = detail.series.description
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
        // Pause and play (ActivityAction 5 and 9); on the phone also speed, quality and the series' settings
        // (MainActivityActions2 10, 11, 13), which the TV has on its episode picker.
        val pause = activity.makeText("暂停", 15f, Color.WHITE)
        pause.setPadding(dp(14), dp(8), dp(14), dp(8))
        pause.setOnClickListener { ActivityAction(activity, if (activity.player?.playWhenReady == true) 5 else 9).invoke(); activity.refreshHud() }
        row.addView(pause, LinearLayout.LayoutParams(-2, -2))
        playButton = pause
        // (The phone's are a second row, under the first.)
        val tools = if (activity.tvLayout) row else LinearLayout(activity)
        if (!activity.tvLayout) for ((label, kind) in listOf("倍速" to 10, "清晰度" to 11, "更多" to 13)) {
            val button = activity.makeText(label, 15f, Color.WHITE)
            button.setPadding(dp(14), dp(8), dp(14), dp(8))
            button.setOnClickListener { MainActivityActions2(activity, kind).invoke(button) }
            // A pick leaves the label: the HUD refresh writes the speed and the quality that play (a quality may fall back).
            button.tag = "playback-settings"
            toolButtons[kind] = button
            tools.addView(button, LinearLayout.LayoutParams(-2, -2))
        }
        // The phone's full screen (landscape): entered by ActionClickListener4 7, left by 2.
        if (!activity.tvLayout) {
            val full = activity.makeText("全屏", 15f, Color.WHITE)
            full.setPadding(dp(14), dp(8), dp(14), dp(8))
            full.setOnClickListener {
                ActionClickListener4(this, if (fullscreenMode) 2 else 7).onClick(it)
                full.text = if (fullscreenMode) "退出全屏" else "全屏"
            }
            tools.addView(full, LinearLayout.LayoutParams(-2, -2))
            toolButtons[7] = full
        }
        // 重试 after a playback error: the episode again from where it stood (ActionClickListener4's default).
        val retry = activity.makeText("重试", 15f, Color.WHITE)
        retry.setPadding(dp(14), dp(8), dp(14), dp(8))
        retry.visibility = View.GONE
        retry.setOnClickListener(ActionClickListener4(this, 11))
        tools.addView(retry, LinearLayout.LayoutParams(-2, -2))
        retryButton = retry
        // 弹幕 (ToolsMenuTask 1: open dialogs close, then MainActivityActions2 12): its label stays while the danmaku
        // pickers opened from it run (tagged as a settings row).
        val danmaku = activity.makeText("弹幕", 15f, Color.WHITE)
        danmaku.tag = "playback-settings"
        danmaku.setPadding(dp(14), dp(8), dp(14), dp(8))
        danmaku.isFocusable = true
        danmaku.setOnClickListener { ToolsMenuTask(activity, danmaku, 1).invoke() }
        row.addView(danmaku, LinearLayout.LayoutParams(-2, -2))
        bar.addView(row, 0, LinearLayout.LayoutParams(-1, -2))
        if (tools !== row) bar.addView(tools, 1, LinearLayout.LayoutParams(-1, -2))
        // Under the title: the series' intro in one line, 展开 shows four (ActionClickListener4 4); the title opens the
        // episode list (ActionClickListener4 3).
        val subtitle = activity.makeText("", 13f, Color.LTGRAY)
        subtitle.maxLines = 1
        subtitle.ellipsize = android.text.TextUtils.TruncateAt.END
        val expand = activity.makeText("展开", 13f, Color.WHITE)
        expand.setPadding(dp(8), dp(4), dp(8), dp(4))
        expand.setOnClickListener(ActionClickListener4(this, 4))
        val intro = LinearLayout(activity)
        intro.addView(subtitle, LinearLayout.LayoutParams(0, -2, 1f))
        intro.addView(expand, LinearLayout.LayoutParams(-2, -2))
        val titleAt = if (tools !== row) 2 else 1
        bar.addView(intro, titleAt + 1, LinearLayout.LayoutParams(-1, -2))
        episodeSubtitleText = subtitle
        expandButton = expand
        (bar.getChildAt(titleAt) as? TextView)?.let { title ->
            titleRow = title
            title.setOnClickListener(ActionClickListener4(this, 3))
        }
        val hint = activity.makeText("", 15f, Color.WHITE)
        hint.setBackgroundColor(0x99000000.toInt())
        hint.setPadding(dp(14), dp(6), dp(14), dp(6))
        hint.visibility = View.GONE
        hint.setOnClickListener(ActionClickListener4(this, 9))
        speedOverlay = hint
        followButton = follow
        bottomBar = bar
    }

    /** The phone's 倍速 (10) and 清晰度 (11) buttons, by their MainActivityActions2 kind, and its 全屏 (7, ActionClickListener4). */
    @JvmField val toolButtons = HashMap<Int, TextView>()

    /** 重试, shown after a playback error. */
    @JvmField var retryButton: TextView? = null

    /** The pause button (暂停 while playing, 播放 while paused). */
    @JvmField var playButton: TextView? = null

    fun dp(value: Int): Int = activity.dp(value)

    /** The overlay's taps (GestureToggleListener through LazyProvider 0); it sees no events while a hold's speed shows. */
    @JvmField val gestureDetector: Lazy<android.view.GestureDetector> = lazy { LazyProvider(this, 0).invoke() as android.view.GestureDetector }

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
    /** True while the controls are hidden (GestureToggleListener's tap shows them); MainActivity's showControls/hideControls keep it. */
    @JvmField var controlsHidden = true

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
        if (visible) activity.showControls() else activity.hideControls()
    }

    fun exitFullscreen() {
        fullscreenMode = false
        toolButtons[7]?.text = "全屏"
        activity.controlsLocked = false
        activity.showControls()
        // The landscape lock is let go (DelayedAction 14).
        activity.mainHandler.post(DelayedAction(activity, 14))
    }
}
