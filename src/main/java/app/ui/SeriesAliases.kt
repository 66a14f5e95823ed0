package app.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.playback.Series
import com.welvaza.nativeapp.MainActivity

// The TV catalog card's parts under the names EpisodeListAdapter uses for them.

/** The footer's button: ActivityClickListener (mode 5 reloads the feed as a fresh batch). */
typealias ActivityClick = ActivityClickListener

/** A card's click: ItemClickListener kind 0 (opens the series, or toggles it in 收藏 edit mode). */
typealias SeriesClickListener = ItemClickListener

/** A card's long press: LongClickHandler mode 0 (the series menu). */
typealias SeriesLongClickListener = LongClickHandler

/** A card's Menu key: MenuKeyListener (the series menu). */
typealias SeriesKeyListener = MenuKeyListener

/** The cover frame: AspectRatioLayout (mode 0 makes it 10:7 portrait), rounded by its background and outline clip. */
typealias RoundedFrame = AspectRatioLayout

/** Card backgrounds: DialogHelper's card gradient (focused, selected; 8 = the small corner radius). */
object CardStyle {
    @JvmStatic
    fun cardBackground(context: Context, focused: Boolean, selected: Boolean, defaults: Int): GradientDrawable =
        DialogHelper.createCardBackground(context, focused, selected, defaults)
}

/** The TV navigation tabs: a tab id's index in the bar (tabViews order). */
object Tabs {
    @JvmStatic
    fun indexOf(tabId: Int): Int = CrashReports.mapLevel(tabId)
}

/**
 * Restyles a catalog card when it gains or loses focus, keeping its selected (✓) look; a holder
 * already rebound to another series is left to its new bind.
 */
class SeriesFocusListener(
    private val card: LinearLayout,
    private val activity: MainActivity,
    private val selected: Boolean,
    private val series: Series,
    private val holder: RecyclerView.ViewHolder,
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if ((holder as? ItemViewHolder)?.label?.let { it != series.id } == true) return
        card.background = CardStyle.cardBackground(activity, hasFocus, selected, 8)
    }
}
