package app.ui

/** A tap (or OK) on an episode number of the picker (EpisodeAdapter names TabClickListener so; kind 5 plays it). */
typealias EpisodeDetailView = TabClickListener
