package app.ui

/** A layout that pads its content horizontally; labels placed in it subtract that padding from their own. */
interface LayoutStyle {
    val horizontalContentPadding: Int
}
