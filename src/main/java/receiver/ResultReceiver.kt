package receiver

import collect.EmptyMetadata
import spec.ItemSpec

/** Builds the per-track entries of one track group (a track selector's track-info factory). */
interface ResultReceiver {
    fun onBuildItems(rendererIndex: Int, group: ItemSpec?, formatSupport: IntArray?): EmptyMetadata
}
