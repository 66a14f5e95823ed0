package app.ui

/**
 * What the detail page's play button does: the episode with stored progress (-1 when none), the
 * episodes already watched, the episode to play next, where to resume it and the button's label.
 */
class PlayState(
    @JvmField val currentIndex: Int,
    @JvmField val watchedEpisodeIds: Collection<Any?>,
    @JvmField val nextIndex: Int,
    @JvmField val resume: Long,
    @JvmField val buttonLabel: String,
) {
    @JvmField val label: String = buttonLabel
}
