package app.data

/** The home player's name for the download state its media source reads from. */
typealias Playlist = app.playback.DownloadState
