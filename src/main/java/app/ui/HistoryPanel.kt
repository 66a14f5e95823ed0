package app.ui

/** The episode picker's D-pad keys on an episode number (EpisodeAdapter names DpadKeyListener so). */
typealias HistoryPanel = DpadKeyListener
