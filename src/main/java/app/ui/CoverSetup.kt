package app.ui

import android.widget.ImageView

/** Prepares the detail page's cover view before its image loads (ActivityHost.appActions), e.g. for the shared-poster transition. */
fun interface CoverSetup {
    fun setup(view: ImageView)
}
