package app.ui

/** Runs the query of a hot-search topic that was clicked (ClickActionListener 6, SearchPanelBinder). */
fun interface ItemClickHandler {
    fun handle(query: String)
}
