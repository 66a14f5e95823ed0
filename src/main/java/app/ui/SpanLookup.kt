package app.ui

/** The page list's grid spans (EpisodeListView names AdapterTypeProvider so): a poster card one column, all else the row. */
typealias SpanLookup = AdapterTypeProvider
