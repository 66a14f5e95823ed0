package spec

/** A group of tracks of one media source (media3's TrackGroup). */
typealias ItemSpec = androidx.media3.common.TrackGroup
