package app.ui

/** The direction of the current touch gesture in PagerHost, decided once past touch slop. */
enum class ScrollDir {
    UNDECIDED,
    VERTICAL,
    HORIZONTAL,
}
