package state

/** How many automatic recoveries the current playback has had (DelayedAction 20 stops at three). */
class RetryState {
    @JvmField var attempts = 0
}
