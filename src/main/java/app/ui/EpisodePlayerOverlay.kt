package app.ui

import android.view.View
import app.playback.SeriesDetail
import com.welvaza.nativeapp.MainActivity

/**
 * The TV player's HUD over the video: the series it shows, its episode row and its loading indicator.
 * MINIMAL: the members the player listener and the touch gestures use; nothing builds the TV HUD's views yet.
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

    /** Shows detail's series; animate is for the TV transition (none here). */
    fun bindSeries(detail: SeriesDetail, animate: Boolean) {
        series = detail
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
    /** Set while the seek bar is dragged vertically out of place (the overlay is not idle then). */
    @JvmField var anchorY: Float? = null
    @JvmField var fullscreenMode = false
    @JvmField var controlsHidden = false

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
