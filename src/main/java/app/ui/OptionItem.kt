package app.ui

/** An option row of a choice list: a click (ClickActionListener 8) hands its value to the handler. */
class OptionItem(@JvmField val value: Any?)
