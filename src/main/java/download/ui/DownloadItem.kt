package download.ui

import androidx.media3.common.Format
import androidx.media3.common.TrackGroup

/** One text track of a track group, with the parameters and labels it was built for. */
class DownloadItem(
    val rendererIndex: Int,
    val group: TrackGroup,
    val trackIndex: Int,
    val parameters: DownloadConfig,
    val formatSupport: Int,
    val selectedLabel: String?,
    val preferredLabel: String?
) {
    val format: Format get() = group.getFormat(trackIndex)
}

/** Number of tracks in the group. */
internal val TrackGroup.count: Int get() = length
