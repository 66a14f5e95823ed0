package app.data

/** The home player's name for a library progress row. */
typealias PlayPosition = app.playback.LibraryProgress
