/*
 * Serves a RecyclerView with one of two item sets, fixed by the constructor used. Kind 0 serves
 * exactly one row, and kind 1 serves one numbered, focusable tile per episode of an
 * EpisodePickerView. Every method casts owner and content back according to kind, and stable ids
 * are enabled in both cases.
 */
package app.ui

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvaza.nativeapp.MainActivity

// Kind 0 hosts a single embedded view; kind 1 lists the episode numbers of a picker.
class EpisodeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private val kind: Int

    constructor(listView: EpisodeListView, view: View) {
        kind = 0
        owner = listView
        content = view
        setHasStableIds(true)
    }

    constructor(picker: EpisodePickerView, activity: MainActivity) {
        kind = 1
        owner = picker
        content = activity
        setHasStableIds(true)
    }

    /**
     * Either the EpisodeListView or the EpisodePickerView. Its concrete type must match kind, or
     * the casts below throw.
     */
    val owner: ViewGroup
    /**
     * Holds the embedded View for kind 0, or the MainActivity used as the tiles' context for kind
     * 1. It is typed as KeyEvent.Callback because both of those implement it.
     */
    val content: KeyEvent.Callback

    override fun getItemCount(): Int {
        return when (kind) {
            0 -> 1
            else -> (owner as EpisodePickerView).episodeCount
        }
    }

    /**
     * Kind 0 always reports id 0 for its single row. Kind 1 uses the position, so each tile's id
     * equals its index.
     */
    override fun getItemId(i: Int): Long {
        return when (kind) {
            0 -> 0L
            else -> i.toLong()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        when (kind) {
            0 -> {
                // A View can have only one parent, so the embedded view is first detached from its
                // current parent and the container is emptied, then the view is added. Nothing
                // happens if it already sits in this container.
                val container = holder.itemView as FrameLayout
                val group: ViewGroup = container
                val child = content as View
                if (child.parent !== group) {
                    val parent = child.parent
                    val oldParent: ViewGroup? = parent as? ViewGroup
                    oldParent?.removeView(child)
                    group.removeAllViews()
                    group.addView(child, FrameLayout.LayoutParams(-1, -2))
                }
            }

            else -> {
                val episodeHolder = holder as EpisodeViewHolder
                val label: TextView = episodeHolder.textView
                val picker: EpisodePickerView = episodeHolder.picker
                // Tiles show 1-based numbers, so position 0 reads 1. The current episode's content
                // description also gets the currently-playing suffix.
                val isCurrent = i == picker.currentIndex
                val number = i + 1
                label.setText(number.toString())
                label.setContentDescription("第 $number 集${if (isCurrent) "，当前播放" else ""}")
                // The listeners are replaced on each bind, so a recycled tile carries this
                // position i and current flag rather than those of its previous position.
                label.onFocusChangeListener = EpisodeFocusListener(picker, i, episodeHolder, isCurrent)
                label.setOnClickListener(EpisodeDetailView(i, 5, picker))
                label.setOnKeyListener(HistoryPanel(picker, i))
                episodeHolder.applyFocusStyle(picker, isCurrent)
            }
        }
    }

    /**
     * The view type argument is ignored; kind alone decides which holder is built.
     */
    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return when (kind) {
            0 -> ItemViewHolder2(
                FrameLayout(
                    (owner as EpisodeListView).activity
                ).apply {
                    setLayoutParams(
                        RecyclerView.LayoutParams(
                            -1,
                            -2
                        )
                    )
                }
            )

            else -> {
                val picker = owner as EpisodePickerView
                val label = TextView(content as MainActivity)
                label.setId(View.generateViewId())
                label.gravity = 17
                label.includeFontPadding = false
                // Compact pickers use tiles 54 dp wide with 16 sp text, otherwise 62 dp and 18 sp.
                // Tile height fills the row, and a 6 dp right margin separates the tiles.
                val compact = picker.compact
                label.textSize = if (compact) 16.0f else 18.0f
                label.isFocusable = true
                label.isFocusableInTouchMode = true
                label.isClickable = true
                DialogHelper.applyTouchFeedback(label)
                val marginLayoutParams: ViewGroup.MarginLayoutParams = RecyclerView.LayoutParams(
                    picker.dp(
                        if (compact) 54 else 62
                    ), -1
                )
                marginLayoutParams.rightMargin = picker.dp(6)
                label.setLayoutParams(marginLayoutParams)
                EpisodeViewHolder(picker, label)
            }
        }
    }
}
