/*
 * Feeds a RecyclerView grid of series cards, which may also hold section header rows at chosen
 * adapter positions and one trailing footer row that shows load state. Adapter positions count
 * headers and data positions do not; toDataPosition and toAdapterPosition convert between the two,
 * and getItemViewType picks header (2), footer (1) or card (0). Binding a card reads shared
 * MainActivity state, such as the current tab, ranking board, edit mode and library progress, to
 * choose its badge, subtitle, colours and upward focus target. It also registers subtitle views
 * with the activity and asks for more data near the end of the list. setEpisodes swaps the list
 * through DiffUtil, while setLoadState adds, removes or refreshes only the footer.
 */
package app.ui

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.playback.CloudProgress
import app.playback.Series
import com.welvaza.nativeapp.MainActivity

class EpisodeListAdapter(
    val activity: MainActivity,
    @JvmField
    val episodes: ArrayList<Series>,
    @JvmField
    val cloudOffset: Int,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // A plain field: setLoadState(Int) below notifies the footer, so the property makes no setter of that name.
    @JvmField
    var loadState = 0
    /** The headers by adapter position, under the name PlaylistDiffCallback reads them. */
    @JvmField var insertedItems: Map<Int, CharSequence> = emptyMap()
    /**
     * An alias over insertedItems. Keys are adapter positions (not data positions), and every
     * count and position conversion below reads them through this property.
     */
    var headers: Map<Int, CharSequence> get() = insertedItems; set(value) { insertedItems = value }
    /**
     * Data position where cloudRecords begins. Int.MAX_VALUE means no card gets a cloud record.
     * With cloudStart 10, data position 12 reads cloudRecords[2].
     */
    var cloudStart = Int.MAX_VALUE
    var cloudRecords: List<CloudProgress> = emptyList()
    /** Where the row-change notifications go (ListRefreshTask tells a row changed in place): the adapter itself. */
    @JvmField val notifier: EpisodeListAdapter = this
    /** What the grid shows (MainActivity.catalogMode when built): a page goes into it in place only for the same. */
    @JvmField var mode = 0
    /** The board ranking the cards were last bound with: PlaylistDiffCallback's old rank entries. */
    @JvmField var boundRanking: app.playback.ComicRanking? = null

    /**
     * With 20 episodes, 2 headers and loadState 1, the count is 20 + 2 + 1 = 23. Under state 0
     * there is no footer row.
     */
    override fun getItemCount(): Int = episodes.size + headers.size + if (loadState == 0) 0 else 1

    /**
     * Headers are checked first, so a header key equal to the footer slot would make that row a
     * header.
     */
    override fun getItemViewType(position: Int): Int =
        if (isInsertedPosition(position)) 2 else if (isFooterPosition(position)) 1 else 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder.itemView
        if (getItemViewType(position) == 2) {
            (itemView as TextView).text = headers[position]
            return
        }
        if (getItemViewType(position) == 1) {
            // Footer content is rebuilt on every bind, because the same row switches between a
            // button and a status line as loadState changes.
            val footer = itemView as FrameLayout
            footer.removeAllViews()
            val state = loadState
            // State 4 offers a button for the next batch; other states show a status line.
            if (state == 4) {
                footer.addView(
                    activity.createPillButton("下一批热门", false, ActivityClick(activity, 5)),
                    FrameLayout.LayoutParams(-2, -2, Gravity.CENTER),
                )
                return
            }
            val message = when (state) {
                1 -> "正在加载…"
                3 -> "加载失败，继续浏览会自动重试"
                else -> if (activity.currentTab3 == 2) "已展示全部 ${episodes.size} 部" else "已加载全部，试试搜索"
            }
            val statusView = activity.makeText(message, 14f, activity.textColor())
            statusView.gravity = Gravity.CENTER
            statusView.setPadding(0, activity.dp(8), 0, activity.dp(8))
            footer.addView(statusView, FrameLayout.LayoutParams(-1, -2))
            return
        }
        val itemHolder = holder as ItemViewHolder
        val coverImage = itemHolder.coverImage
        val container = itemHolder.container
        val subtitleView = itemHolder.subtitleView
        val badgeView = itemHolder.badgeView
        // Card rows must convert to a data position before indexing episodes, or every card after
        // a header would show the wrong series.
        val dataPosition = toDataPosition(position)
        val series = episodes[dataPosition]
        val seriesId = series.id
        val cover = series.cover
        val title = series.title
        // label still holds the id last bound to this holder. When the same series is rebound, the
        // cached cover is shown instead of starting a fresh load.
        val sameSeries = itemHolder.label == seriesId
        itemHolder.label = seriesId
        // getOrNull leaves positions past the end of cloudRecords without a record rather than
        // throwing.
        val cloudRecord = if (dataPosition >= cloudStart) {
            cloudRecords.getOrNull(dataPosition - cloudStart)
        } else {
            null
        }
        if (dataPosition == 0) {
            activity.firstCard = container
        }
        container.tag = seriesId
        container.contentDescription = title
        if (sameSeries) {
            activity.showCachedCover(coverImage, cover)
        } else {
            activity.loadCover(coverImage, cover, "bind")
        }
        // Kept on every card bind so the diff callback can compare against the board the cards
        // were drawn with.
        boundRanking = activity.rankingBoard
        // Ranking display needs both tab 2 and a loaded board. A series missing from the board
        // still gets a badge, reading that no rank is available.
        val ranking = activity.currentTab3 == 2 && activity.rankingBoard != null
        val rankEntry = if (ranking) activity.rankingBoard?.let { it.ranks[seriesId] } else null
        var subtitle = "热度暂无"
        if (ranking) {
            val rank = rankEntry?.rank
            val rankText = if (rank != null) "第 $rank 名" else "名次暂无"
            val styled = SpannableString(rankText)
            if (rank != null) {
                // Enlarge and embolden the number between the two spaces.
                val start = rankText.indexOf(' ') + 1
                val end = rankText.lastIndexOf(' ')
                styled.setSpan(RelativeSizeSpan(1.45f), start, end, 0)
                styled.setSpan(StyleSpan(Typeface.BOLD), start, end, 0)
            }
            badgeView.text = styled
            // Ranks 1 to 3 take the highlight colour; lower ranks and the no-rank badge stay
            // white.
            badgeView.setTextColor(if (rank != null && rank <= 3) ThemePalette.highlightColor() else Color.WHITE)
            badgeView.background = ThemePalette.createDrawable(activity, Color.argb(205, 15, 18, 24), 0, 6, 4)
            badgeView.visibility = View.VISIBLE
            val heat = if (rankEntry == null || rankEntry.heat.isBlank()) "热度暂无" else rankEntry.heat
            container.contentDescription = "$rankText，$title，$heat"
        } else if (cloudRecord != null) {
            badgeView.text = "云端"
            badgeView.setTextColor(activity.accentTextColor())
            badgeView.background = ThemePalette.createDrawable(activity, activity.mutedColor(), 6, 0, 8)
            badgeView.visibility = View.VISIBLE
            container.contentDescription = "云端记录，$title，第 ${cloudRecord.episodeIndex + 1} 集"
        } else {
            badgeView.visibility = View.GONE
        }
        itemHolder.titleView.text = title
        // Progress is looked up only on tab 4, so it cannot override the subtitle on other tabs.
        val progress = if (activity.currentTab3 != 4) null else activity.library.findProgress(seriesId)
        val selected = activity.currentTab3 == 3 && activity.editMode && activity.selectedIds.contains(seriesId)
        // Subtitle precedence: a cloud record wins, then tab 3's library description, then ranking
        // heat (kept at the default when heat is blank), then tab 4 progress, and last the series'
        // own subtitle.
        if (cloudRecord != null) {
            // episodeIndex is zero-based, so index 0 is shown as episode 1.
            subtitle = "第 ${cloudRecord.episodeIndex + 1} 集 · ${MainActivity.formatTime(cloudRecord.position)} · 云端"
        } else if (activity.currentTab3 == 3) {
            val mark = if (activity.editMode && selected) "✓ " else ""
            subtitle = mark + activity.library.describe(seriesId)
        } else if (ranking) {
            if (rankEntry != null) {
                val heat = rankEntry.heat
                if (!heat.isBlank()) {
                    subtitle = heat
                }
            }
        } else if (progress != null) {
            subtitle = if (activity.library.isCompleted(seriesId)) {
                "整剧已看完"
            } else {
                "第 ${progress.episode + 1} 集 · ${MainActivity.formatTime(progress.position)}"
            }
        } else {
            subtitle = series.subtitle
        }
        subtitleView.text = subtitle
        // A selected card always takes the accent colour. Ranking cards and tab 3 cards take the
        // muted colour, and all others take the normal text colour.
        subtitleView.setTextColor(
            if (selected) {
                activity.accentTextColor()
            } else if (!ranking && activity.currentTab3 != 3) {
                activity.textColor()
            } else {
                activity.mutedColor()
            }
        )
        if (activity.currentTab3 == 3 && !activity.editMode) {
            // Registered only outside edit mode on tab 3, mapping the series id to this subtitle
            // view. onViewRecycled removes the mapping when this holder is recycled.
            activity.episodeViews[seriesId] = subtitleView
        }
        // New listeners are set on each bind, so they carry this position's series, adapter
        // position and cloud record rather than those from an earlier bind.
        container.setOnClickListener(SeriesClickListener(activity, series, position, cloudRecord, 0))
        container.setOnLongClickListener(SeriesLongClickListener(activity, series, container, 0))
        container.setOnKeyListener(SeriesKeyListener(activity, series, container))
        // Built from the current focus state, so a rebound card that already has focus keeps its
        // focused look.
        container.background = CardStyle.cardBackground(activity, container.hasFocus(), selected, 8)
        container.onFocusChangeListener = SeriesFocusListener(container, activity, selected, series, holder)
        // Cards in the first row move focus up to the first visible control above the list.
        val focusUpId = if (dataPosition < cloudOffset) {
            val filterView = if (activity.currentTab3 == 1 && activity.filtersVisible) {
                activity.filterRows.lastOrNull()?.firstOrNull()
            } else {
                null
            }
            filterView?.id
                ?: activity.searchButton?.id
                ?: activity.sortButton?.id
                ?: activity.chipViews.firstOrNull()?.id
                ?: activity.clearButton?.id
                ?: activity.backButton?.id
                ?: activity.headerButton?.id
                ?: activity.categoryViews[activity.library.selectedCategory()]?.id
                ?: activity.cloudButton?.id
                ?: activity.historyButton?.id
                ?: activity.editButton?.id
                ?: activity.deleteButton?.id
                ?: activity.loginButton?.id
                ?: activity.settingsButton?.id
                ?: activity.accountButton?.id
                ?: activity.menuButton?.id
                ?: activity.tabViews[Tabs.indexOf(activity.currentTab3)].id
        } else {
            -1
        }
        container.nextFocusUpId = focusUpId
        // Near the end of the list, ask the activity to load more.
        if (dataPosition >= episodes.size - 12) {
            activity.listView?.post(ActivityTask(activity, 14))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val mainActivity = activity
        return when (viewType) {
            2 -> HeaderViewHolder(mainActivity.makeText("", 16f, mainActivity.textColor()).apply {
                setTypeface(null, Typeface.BOLD)
                setPadding(mainActivity.dp(4), mainActivity.dp(10), 0, mainActivity.dp(6))
                layoutParams = RecyclerView.LayoutParams(-1, -2)
            })
            // The footer uses the same margins as cards so its row lines up with the grid.
            1 -> HeaderViewHolder(FrameLayout(mainActivity).apply {
                layoutParams = RecyclerView.LayoutParams(-1, -2).also { margin ->
                    margin.rightMargin = mainActivity.dp(14)
                    margin.bottomMargin = mainActivity.dp(10)
                }
            })
            else -> {
                val container = mainActivity.newColumnLayout().apply {
                    setPadding(mainActivity.dp(4), mainActivity.dp(4), mainActivity.dp(4), mainActivity.dp(6))
                    mainActivity.bindCardLayout(this, movie = false)
                }
                val coverFrame = RoundedFrame(mainActivity, 0).apply {
                    background = ThemePalette.createDrawable(mainActivity, mainActivity.chipsB.value, 0, 7, 4)
                    clipToOutline = true
                }
                val coverImage = ImageView(mainActivity).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                }
                coverFrame.addView(coverImage, FrameLayout.LayoutParams(-1, -1))
                val badgeView = TextView(mainActivity).apply {
                    textSize = 11f
                    setTypeface(null, Typeface.BOLD)
                    setPadding(mainActivity.dp(8), mainActivity.dp(4), mainActivity.dp(8), mainActivity.dp(4))
                }
                coverFrame.addView(badgeView, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.START))
                // Two sample lines fix the title height to exactly two lines.
                val titleView = mainActivity.makeText("测\n测", 14f).apply {
                    gravity = Gravity.TOP
                    includeFontPadding = true
                    maxLines = 2
                    ellipsize = TextUtils.TruncateAt.END
                    setPadding(mainActivity.dp(3), mainActivity.dp(7), mainActivity.dp(3), 0)
                }
                titleView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                val mainActivity2 = mainActivity
                val subtitleView = mainActivity2.makeText("", 12f).apply {
                    maxLines = 1
                    minLines = 1
                    // The subtitle keeps at least 19dp even when its text is empty.
                    minHeight = mainActivity2.dp(19)
                    ellipsize = TextUtils.TruncateAt.END
                    setPadding(mainActivity.dp(3), 0, 0, 0)
                }
                container.addView(coverFrame, LinearLayout.LayoutParams(-1, -2))
                container.addView(titleView, LinearLayout.LayoutParams(-1, titleView.measuredHeight))
                container.addView(subtitleView, LinearLayout.LayoutParams(-1, -2))
                container.layoutParams = RecyclerView.LayoutParams(-1, -2).also { margin ->
                    margin.rightMargin = mainActivity.dp(14)
                    margin.bottomMargin = mainActivity.dp(10)
                }
                ItemViewHolder(container, coverFrame, coverImage, titleView, subtitleView, badgeView)
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val itemHolder = holder as? ItemViewHolder ?: return
        val seriesId = itemHolder.label
        // The check uses identity so a mapping is removed only when it still points at this
        // holder's view. If a newer holder has since registered the same series, its entry is left
        // alone.
        if (seriesId.length > 0 && activity.episodeViews[seriesId] === itemHolder.subtitleView) {
            activity.episodeViews.remove(seriesId)
        }
    }

    /**
     * Turns a data position into an adapter position by walking header keys in ascending order and
     * stepping past each one at or before the running position. With headers {0, 5}: data 3
     * becomes 4, and data 4 becomes 5, then 6.
     */
    fun toAdapterPosition(position: Int): Int {
        var adapterPosition = position
        for (key in headers.keys.sorted()) {
            if (key <= adapterPosition) {
                adapterPosition++
            }
        }
        return adapterPosition
    }

    /**
     * The inverse of toAdapterPosition. With headers {0, 5}, adapter position 6 has two keys below
     * it, so it maps to data 4.
     */
    fun toDataPosition(position: Int): Int =
        position - headers.keys.count { it < position }

    /**
     * The footer sits after all cards and headers, and exists only for a nonzero loadState.
     */
    fun isFooterPosition(position: Int): Boolean =
        loadState != 0 && position == episodes.size + headers.size

    fun isInsertedPosition(position: Int): Boolean =
        headers.containsKey(position)

    fun setEpisodes(newState: Int, next: List<Series>) {
        // A copy is taken because episodes is cleared below, and the diff needs the old rows. The
        // diff also receives the old loadState and the new one, so footer changes are covered.
        val oldList = episodes.toList()
        val diffResult = DiffUtil.calculateDiff(PlaylistDiffCallback(oldList, this, loadState, next, newState, activity))
        episodes.clear()
        episodes.addAll(next)
        loadState = newState
        // The list and state are updated before dispatch, so rows rebound during dispatch read the
        // new data and footer state.
        diffResult.dispatchUpdatesTo(this)
    }

    /** setEpisodes under the name ResultHandler hands a first page in place by. */
    fun submitResults(newState: Int, next: List<Series>) = setEpisodes(newState, next)

    fun setLoadState(newState: Int) {
        // Under an unchanged header count this is the footer's slot, both before and after the
        // change.
        val insertPosition = episodes.size + headers.size
        val oldState = loadState
        // Repeating a nonzero state still rebinds the footer so its content is refreshed.
        // Repeating 0 does nothing.
        if (oldState == newState) {
            if (newState != 0) {
                notifyItemRangeChanged(insertPosition, 1, null)
            }
            return
        }
        val hadFooter = oldState != 0
        loadState = newState
        // 0 drops the footer row, a change between two nonzero states rebinds it, and a change
        // from 0 inserts it.
        when {
            newState == 0 -> notifyItemRangeRemoved(insertPosition, 1)
            hadFooter -> notifyItemRangeChanged(insertPosition, 1, null)
            else -> notifyItemRangeInserted(insertPosition, 1)
        }
    }
}
