package app.ui

import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import app.playback.DownloadState

/** Media sources whose bytes come from a DownloadState; the item's URI is only a key. */
@OptIn(UnstableApi::class)
object MediaSources {
    /** The state is asked for when the source opens, so a pooled source reads its own state. */
    @JvmStatic
    fun progressiveFactory(state: () -> DownloadState): ProgressiveMediaSource.Factory =
        ProgressiveMediaSource.Factory(DataSource.Factory { DownloadState.PageCallbackImpl(state()) })
}
