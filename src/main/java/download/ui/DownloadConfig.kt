package download.ui

/** Track selection parameters (media3's TrackSelectionParameters). */
typealias DownloadConfig = androidx.media3.common.TrackSelectionParameters
