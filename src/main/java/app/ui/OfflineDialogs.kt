package app.ui

import app.playback.Series
import com.welvaza.nativeapp.MainActivity

/** The parallel download count, as the Kotlin sheet reads it through the library (OfflineLibrary's static). */
internal fun OfflineLibrary.readConcurrencyLimit(): Int = OfflineLibrary.readConcurrencyLimit()

/** A series' cover url, under the name the Kotlin sheet reads. */
internal val Series.coverUrl: String get() = cover

/** A downloaded episode's 1-based number in its series. */
internal val Episode.index: Int get() = number
