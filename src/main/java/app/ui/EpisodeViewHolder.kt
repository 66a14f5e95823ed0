package app.ui

/** One episode number of the TV player's episode picker (EpisodeAdapter names OptionViewHolder so). */
typealias EpisodeViewHolder = OptionViewHolder

val OptionViewHolder.textView get() = label
val OptionViewHolder.picker get() = host
fun OptionViewHolder.applyFocusStyle(picker: EpisodePickerView, isCurrent: Boolean) = OptionViewHolder.applyFocusStyle(this, picker, isCurrent)
