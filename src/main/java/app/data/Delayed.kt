package app.data

/** The home player's name for the cancellable deadline of a running load. */
typealias Delayed = app.playback.Deadline
