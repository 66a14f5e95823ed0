package app.ui

import app.playback.Series
import com.welvaza.nativeapp.MainActivity

/** The parallel download count, as the Kotlin sheet reads it through the library (OfflineLibrary's static). */
internal fun OfflineLibrary.readConcurrencyLimit(): Int = OfflineLibrary.readConcurrencyLimit()

/** A series' cover url, under the name the Kotlin sheet reads. */
internal val Series.coverUrl: String get() = cover

/** A downloaded episode's 1-based number in its series. */
internal val Episode.index: Int get() = number

/**
 * INTERIM: the activity's favorites monitor as the offline sheet's playback hand-over reads it
 * (favoriteMonitor.detach()), until MainActivity declares the field (the account area). MainActivity can
 * declare it only once FavoriteMonitor compiles, and FavoriteMonitor's own chain (FetchTask, RetryTask, SyncTask,
 * AccountManager) needs DialogHelper and so this sheet: the sheet therefore reaches the field by name. Once the
 * member exists it takes precedence over this extension, which can then go.
 */
internal val MainActivity.favoriteMonitor: FavoriteMonitorLink get() = FavoriteMonitorLink(this)

/** Detaches the activity's favorites monitor; an activity without one has nothing to detach. */
internal class FavoriteMonitorLink(private val activity: MainActivity) {
    fun detach() {
        val monitor = runCatching { MainActivity::class.java.getField("favoriteMonitor").get(activity) }.getOrNull() ?: return
        monitor.javaClass.getMethod("detach").invoke(monitor)
    }
}
