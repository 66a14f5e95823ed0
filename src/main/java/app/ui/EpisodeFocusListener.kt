package app.ui

/** Restyles an episode number of the picker on focus (EpisodeAdapter names FocusChangeHandler so). */
typealias EpisodeFocusListener = FocusChangeHandler
