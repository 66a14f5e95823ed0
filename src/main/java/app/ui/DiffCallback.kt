package app.ui

import androidx.recyclerview.widget.DiffUtil

/** Diff of PagerHost's page keys: a page is the same page when its key is; its content is rebound separately. */
class DiffCallback(val oldKeys: List<String>, val newKeys: List<String>) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldKeys.size

    override fun getNewListSize(): Int = newKeys.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = oldKeys[oldItemPosition] == newKeys[newItemPosition]

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = areItemsTheSame(oldItemPosition, newItemPosition)
}
