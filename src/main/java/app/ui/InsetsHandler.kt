package app.ui

/** The page list's window insets (EpisodeListView names PaddingListener so): bottom padding clears the navigation bar. */
typealias InsetsHandler = PaddingListener
