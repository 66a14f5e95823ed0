/*
 * Builds the series detail screen out of plain Android views and keeps it current as new data
 * arrives. An ActivityHost instance draws a loading or error page with an optional cover and
 * title. It reuses one cover ImageView per series id and works out the play button state from
 * saved library progress. The companion functions share state through Ref holders that click
 * listeners also hold: the current detail, selected page, column count, pending switch target and
 * count label. onDetailUpdated refreshes the rating, summary, upcoming label and season chips,
 * renderEpisodes lays episodes out in pages of 100, and applySwitching and updateSeasonChips show
 * a pending season switch.
 */
package app.ui

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.playback.Series
import app.playback.SeriesDetail
import app.playback.TextUtilsKt.parseChapterNumber
import com.welvaza.nativeapp.MainActivity
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * playerPanel, coverView and coverId are the only mutable state here; the activity, state and
 * cover setup objects are fixed at construction and shared with every helper below.
 */
open class ActivityHost(@JvmField val activity: MainActivity, @JvmField val appState: MainActivityState, @JvmField val appActions: CoverSetup) {

    /**
     * Panel that notifyPlayer writes to; it is only used while its frame is still a direct child
     * of the root passed in.
     */
    @JvmField var playerPanel: PageBinding? = null
    var coverView: ImageView? = null
    /**
     * Series id whose cover coverView currently shows; obtainCoverView reuses coverView only when
     * this matches.
     */
    @JvmField var coverId: String? = null

    /**
     * Replaces everything in root with a placeholder detail page: cover and title when base is
     * known, a centred box, and a back bar floating over the top. A null onRetry means loading, so
     * a spinner sits above the message; a non-null onRetry means error, so only the error view
     * with its retry action is shown.
     */
    fun showDetailPage(root: FrameLayout, msg: String, base: Series?, onRetry: (() -> Unit)?) {
        // Cleared first because root.removeAllViews below detaches the old panel's frame, and
        // notifyPlayer must not keep targeting it.
        playerPanel = null
        root.removeAllViews()
        // Dark status bar icons in the day theme, light ones at night.
        activity.setLightStatusBar(!AppTheme.night)
        val nav = NavLayouts.createBottomNav(activity, activity.fallbackTitle, activity::switchPhoneTab, null)
        val frame = nav.first
        val page = nav.second
        val content = NavLayouts.createVerticalLayout(activity)
        // The 80 dp top padding leaves room for the back bar, which is overlaid on the frame
        // rather than placed in this column.
        content.setPadding(0, dp(80), 0, 0)
        page.addView(content, LinearLayout.LayoutParams(-1, -1))
        if (base != null) {
            val top = NavLayouts.createHorizontalLayout(activity).also {
                it.gravity = Gravity.TOP
                it.setPadding(dp(16), 0, dp(16), 0)
            }
            // obtainCoverView may hand back a view that still sits in an earlier layout; it
            // detaches that view first, so adding it here cannot fail.
            top.addView(obtainCoverView(base), LinearLayout.LayoutParams(dp(118), dp(157)).apply { rightMargin = dp(16) })
            top.addView(
                makeText(base.title, 20f).apply {
                    setTypeface(null, Typeface.BOLD)
                    maxLines = 2
                    ellipsize = TextUtils.TruncateAt.END
                    setLineSpacing(dp(3).toFloat(), 1f)
                },
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply { weight = 1f },
            )
            content.addView(top, matchWrapParams())
        }
        val box = NavLayouts.createVerticalLayout(activity).apply {
            gravity = Gravity.CENTER
            if (onRetry == null) addView(
                ProgressBar(activity).also {
                    DrawableCompat.setTint(it.indeterminateDrawable, AppTheme.accent)
                },
                LinearLayout.LayoutParams(dp(30), dp(30)).apply { gravity = Gravity.CENTER_HORIZONTAL },
            )
            addView(NavLayouts.createErrorView(activity, msg, onRetry), LinearLayout.LayoutParams(-2, -2))
        }
        // Zero height with weight 1 makes the box take whatever height the cover row leaves, kept
        // 90 dp clear of the bottom.
        content.addView(box, LinearLayout.LayoutParams(-1, 0).apply { weight = 1f; bottomMargin = dp(90) })
        val bar = NavLayouts.createHorizontalLayout(activity).apply {
            setPadding(dp(18), dp(16), dp(18), dp(20))
            addView(createBackButton(), LinearLayout.LayoutParams(dp(44), dp(44)))
        }
        // The bar goes into the frame, not the scrolling page, so it stays pinned over the top of
        // the content.
        frame.addView(bar, FrameLayout.LayoutParams(-1, -2, Gravity.TOP))
        // Keep the back button below the status bar
        ViewCompat.setOnApplyWindowInsetsListener(bar, InsetsForwarder(PaddingUpdater(bar, this, 0)))
        // Insets are only dispatched to attached views, so the request waits for attachment; the
        // padding listener then runs once with the current insets even if the frame is attached
        // later.
        bar.doOnAttach { ViewCompat.requestApplyInsets(it) }
        root.addView(frame, FrameLayout.LayoutParams(-1, -1))
    }

    /**
     * Shows msg on the player panel's loading indicator; returns without effect when no panel
     * exists or its frame is no longer a direct child of root.
     */
    fun notifyPlayer(root: FrameLayout, msg: String) {
        val panel = playerPanel?.takeIf { it.frame.parent === root } ?: return
        panel.loading.show(msg)
    }

    /** Another series is loading in place of the shown one (ClickHandler, player on screen): its panel shows so until it loads. */
    fun attach(root: FrameLayout, seriesId: String) {
        notifyPlayer(root, "正在读取剧集…")
    }

    fun makeText(text: String, sp: Float, color: Int = AppTheme.onSurface): TextView =
        NavLayouts.createTextView(activity, text, sp, color)

    /**
     * The click goes through the back-press dispatcher, so it behaves exactly like the system back
     * action, including any registered callbacks.
     */
    fun createBackButton(): ImageView {
        return ImageView(activity).apply {
            setImageResource(2131165286)
            setColorFilter(AppTheme.onSurface)
            setPadding(dp(13), dp(13), dp(13), dp(13))
            background = AppTheme.createRippleDrawable(
                activity,
                if (AppTheme.night) Color.argb(185, 34, 34, 37) else Color.argb(145, 255, 255, 255),
                24,
            )
            contentDescription = "返回"
            isFocusable = true
            setOnClickListener { activity.onBackPressedDispatcher.onBackPressed() }
        }
    }

    fun dp(value: Int): Int = NavLayouts.dpToPx(activity, value)

    /**
     * -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, natural height.
     */
    fun matchWrapParams(): LinearLayout.LayoutParams = LinearLayout.LayoutParams(-1, -2)

    /**
     * Derives the play state from saved progress. Example with 10 episodes: progress on index 3,
     * completed, gives nextIndex 4, resume 0 and a label for episode 5; index 3 not completed at
     * position 12000 gives nextIndex 3, resume 12000 and a label for episode 4; index 9 completed
     * counts as all watched, so nextIndex 0 and the rewatch label.
     */
    fun buildPlayState(detail: SeriesDetail): Playback {
        val library = activity.library()
        val favorite = library.progressFor(detail.series.id)
        val seriesFinished = library.isSeriesCompleted(detail.series.id)
        // indexOf yields -1 when the saved episode is no longer in the list, which is then treated
        // like having no progress.
        val currentIndex = favorite?.episodeId?.let(detail.episodes::indexOf) ?: -1
        val allEpisodesWatched = currentIndex >= 0 && favorite?.completed == true &&
            currentIndex == detail.episodes.lastIndex
        val continueFinished = seriesFinished || allEpisodesWatched
        val nextIndex = when {
            continueFinished -> 0
            currentIndex < 0 -> 0
            favorite?.completed == true -> currentIndex + 1
            else -> currentIndex
        }
        // A resume position applies only to an unfinished episode that is still in the list;
        // negative stored positions fall back to 0.
        val resume = favorite?.takeIf { !seriesFinished && !it.completed && currentIndex >= 0 }
            ?.position?.takeIf { it >= 0L } ?: 0L
        // The empty-list case is checked first, so a series with no episodes never shows the
        // continue or rewatch label.
        val buttonLabel = when {
            detail.episodes.isEmpty() -> "暂无可播放剧集"
            continueFinished -> "重新观看"
            currentIndex >= 0 -> "继续看第 ${nextIndex + 1} 集"
            else -> "开始观看"
        }
        return Playback(
            currentIndex,
            library.store().progressById[detail.series.id]?.watchedEpisodeIds.orEmpty(),
            nextIndex,
            resume,
            buttonLabel,
        )
    }

    /**
     * Reuses the cached view when it already belongs to this series, otherwise builds a new
     * rounded, clipped cover. In both cases it detaches the view, records it with the series id,
     * and runs setup and the cover load again.
     */
    fun obtainCoverView(series: Series): ImageView {
        return (coverView?.takeIf { coverId == series.id } ?: ImageView(activity).also {
            it.scaleType = ImageView.ScaleType.CENTER_CROP
            it.background = AppTheme.createRoundedDrawable(activity, AppTheme.chrome, 10, 8)
            it.clipToOutline = true
            it.elevation = dp(3).toFloat()
            it.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }).also {
            // A view can have only one parent, and addView throws IllegalStateException for a view
            // that still has one.
            it.parent?.let { parent -> (parent as? ViewGroup)?.removeView(it) }
            coverView = it
            coverId = series.id
            appActions.setup(it)
            appState.load(it, series.cover)
        }
    }

    companion object {

        /**
         * Drops updates for any series other than the one now shown, such as after a season switch
         * replaced detail.element. The Ref is written before rendering, so renderSeasons'
         * identical check passes and the chip click handlers see the new detail.
         */
        @JvmStatic
        fun onDetailUpdated(
            detail: Ref.ObjectRef<SeriesDetail>,
            summary: TextView,
            host: ActivityHost,
            ratingView: TextView,
            upcomingView: TextView,
            seasons: LinkedHashMap<String, Series>,
            seasonRow: LinearLayout,
            seasonChips: LinkedHashMap<String, TextView>,
            seasonScroller: HorizontalScrollView,
            chipRow: LinearLayout,
            switching: Ref.ObjectRef<String?>,
            updated: SeriesDetail,
        ) {
            if (updated.series.id != detail.element.series.id) return
            detail.element = updated
            bindRating(ratingView, updated)
            summary.text = summaryText(updated)
            bindUpcoming(upcomingView, updated)
            renderSeasons(detail, seasons, seasonRow, seasonChips, seasonScroller, chipRow, host, switching, updated)
        }

        @JvmStatic
        fun summaryText(detail: SeriesDetail): String {
            val genre = detail.series.genre
            val episodes = if (detail.episodes.isEmpty()) {
                if (detail.series.upcoming != null) "待上线" else detail.series.statusText
            } else {
                "全 ${detail.episodes.size} 集"
            }
            val heat = detail.stats.heat.takeUnless { it.isBlank() }?.let { "热度 $it" }
            return listOf(genre, episodes, heat ?: "").filterNot { it.isBlank() }.joinToString(" · ")
        }

        @JvmStatic
        fun renderEpisodes(
            host: ActivityHost,
            container: LinearLayout,
            page: Ref.IntRef,
            columns: Ref.IntRef,
            switching: Ref.ObjectRef<String?>,
            detail: Ref.ObjectRef<SeriesDetail>,
            countLabel: Ref.ObjectRef<TextView?>,
            playState: Ref.ObjectRef<Playback>,
        ) {
            container.removeAllViews()
            val pages = pageCount(detail)
            val activity = host.activity
            val header = NavLayouts.createHorizontalLayout(activity)
            header.minimumHeight = host.dp(48)
            val title = host.makeText("选集", 17f)
            title.setTypeface(null, Typeface.BOLD)
            header.addView(title, LinearLayout.LayoutParams(-2, -2))
            // Same three-way rule as the count text in applySwitching; the two must agree or the
            // label changes when switching ends.
            val countText = if (switching.element != null) {
                "正在切换…"
            } else if (detail.element.episodes.isEmpty() && detail.element.series.upcoming != null) {
                "待上线"
            } else {
                "共 ${detail.element.episodes.size} 集"
            }
            val count = host.makeText(countText, 12f, AppTheme.textSecondary)
            countLabel.element = count
            val countParams = LinearLayout.LayoutParams(0, -2)
            countParams.weight = 1f
            countParams.leftMargin = host.dp(8)
            header.addView(count, countParams)
            // Example: 250 episodes gives three page chips labelled 1–100, 101–200 and 201–250.
            if (pages > 1) {
                val scroller = HorizontalScrollView(activity)
                scroller.isHorizontalScrollBarEnabled = false
                scroller.background = AppTheme.createRoundedDrawable(activity, AppTheme.chrome, 20, 8)
                scroller.setPadding(host.dp(2), host.dp(2), host.dp(2), host.dp(2))
                val pageRow = NavLayouts.createHorizontalLayout(activity)
                scroller.addView(pageRow)
                for (index in 0 until pages) {
                    val chip = host.makeText(
                        "${index * 100 + 1}–${minOf((index + 1) * 100, detail.element.episodes.size)}",
                        12f,
                    )
                    chip.gravity = Gravity.CENTER
                    chip.background = AppTheme.createRippleDrawable(
                        activity,
                        if (index == page.element) {
                            if (AppTheme.night) Color.rgb(75, 75, 80) else Color.WHITE
                        } else {
                            Color.TRANSPARENT
                        },
                        18,
                    )
                    chip.isSelected = index == page.element
                    // The listener receives the same Ref holders, so choosing a page changes
                    // page.element and re-renders through this function.
                    chip.setOnClickListener(CatalogClickListener(page, index, container, host as EpisodePanel, switching, detail, countLabel, columns, playState))
                    pageRow.addView(chip, LinearLayout.LayoutParams(host.dp(64), host.dp(26)))
                }
                header.addView(scroller, LinearLayout.LayoutParams(host.dp(132), host.dp(30)))
                // Posted so it runs after layout, when scrolling can take effect; each chip is 64
                // dp wide, so the current page's chip lands at the left edge.
                scroller.post { scroller.scrollTo(page.element * host.dp(64), 0) }
            }
            container.addView(header, host.matchWrapParams())
            // An empty list still gets the header, then a message that depends on whether an
            // upcoming release exists, and no grid.
            if (detail.element.episodes.isEmpty()) {
                container.addView(
                    NavLayouts.createEmptyView(
                        activity,
                        if (detail.element.series.upcoming != null) "上线后即可观看，可先收藏" else "暂时没有可看的剧集",
                    ),
                    host.matchWrapParams(),
                )
                return
            }
            val start = page.element * 100
            // Example: page 1, 250 episodes, 5 columns gives indices 100–199 as 20 rows of 5; page
            // 2 gives 200–249 as 10 rows. chunked needs columns.element of at least 1.
            val rows = (start until minOf(start + 100, detail.element.episodes.size)).chunked(columns.element)
            for (row in rows) {
                val line = NavLayouts.createHorizontalLayout(activity)
                row.forEachIndexed { column, episodeIndex ->
                    val state = playState.element
                    val current = episodeIndex == state.currentIndex
                    // The watched lookup tests detail.element.episodes[episodeIndex] directly
                    // against watchedEpisodeIds.
                    val watched = state.watchedEpisodeIds.contains(detail.element.episodes[episodeIndex])
                    val cell = FrameLayout(activity)
                    cell.background = AppTheme.createRippleDrawable(activity, if (current) AppTheme.accent else AppTheme.chrome, 9)
                    cell.isSelected = current
                    val number = episodeIndex + 1
                    cell.contentDescription = "第 $number 集" + (if (watched) "，已看过" else "")
                    // The listener gets the absolute episode index, not the position within the
                    // page.
                    cell.setOnClickListener(ItemClickListener(switching, host, episodeIndex, playState, 1))
                    val label = host.makeText(
                        number.toString(),
                        15f,
                        if (current) AppTheme.onAccent else if (watched) AppTheme.textSecondary else AppTheme.onSurface,
                    )
                    label.gravity = Gravity.CENTER
                    cell.addView(label, FrameLayout.LayoutParams(-1, -1))
                    if (watched) {
                        val mark = host.makeText("✓", 9f, if (current) AppTheme.onAccent else AppTheme.accent)
                        val markParams = FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END)
                        markParams.topMargin = host.dp(3)
                        markParams.rightMargin = host.dp(4)
                        cell.addView(mark, markParams)
                    }
                    val cellParams = LinearLayout.LayoutParams(0, host.dp(40))
                    cellParams.weight = 1f
                    // Only cells before the last column get a right margin, so gaps appear between
                    // cells and never at the row end.
                    if (column < columns.element - 1) {
                        cellParams.rightMargin = host.dp(8)
                    }
                    line.addView(cell, cellParams)
                }
                // Pad the last row so every cell keeps the same width
                val fillers = columns.element - row.size
                // Example: 5 columns and a last row of 3 give 2 spacers; the one at position 3
                // keeps a margin and the one at position 4 does not, matching a full row.
                for (filler in 0 until fillers) {
                    val spacer = View(activity)
                    val spacerParams = LinearLayout.LayoutParams(0, host.dp(40))
                    spacerParams.weight = 1f
                    if (row.size + filler < columns.element - 1) {
                        spacerParams.rightMargin = host.dp(8)
                    }
                    line.addView(spacer, spacerParams)
                }
                val rowParams = host.matchWrapParams()
                rowParams.bottomMargin = host.dp(8)
                container.addView(line, rowParams)
            }
        }

        @JvmStatic
        fun bindRating(view: TextView, detail: SeriesDetail) {
            val rating = detail.stats.rating
            val visible = rating.isFinite() && rating > 0.0 && rating <= 10.0
            view.visibility = if (visible) View.VISIBLE else View.GONE
            if (!visible) {
                view.text = ""
                return
            }
            val score = String.format(Locale.CHINA, "★ %.1f 分", rating)
            val count = detail.stats.ratingCount.takeUnless { it.isBlank() }?.let { " · $it 人评分" }
            val text = SpannableString(score + (count ?: ""))
            text.setSpan(ForegroundColorSpan(AppTheme.accent), 0, score.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            text.setSpan(StyleSpan(Typeface.BOLD), 0, score.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            view.text = text
        }

        @JvmStatic
        fun bindUpcoming(view: TextView, detail: SeriesDetail) {
            // Upcoming information shows only while the series has no episodes; once episodes
            // exist the view is hidden even if upcoming is set.
            val upcoming = detail.series.upcoming?.takeIf { detail.episodes.isEmpty() }
            view.text = upcoming?.label() ?: ""
            view.visibility = if (upcoming != null) View.VISIBLE else View.GONE
        }

        @JvmStatic
        fun renderSeasons(
            detail: Ref.ObjectRef<SeriesDetail>,
            seasons: LinkedHashMap<String, Series>,
            seasonRow: LinearLayout,
            seasonChips: LinkedHashMap<String, TextView>,
            scroller: HorizontalScrollView,
            chipRow: LinearLayout,
            host: ActivityHost,
            switching: Ref.ObjectRef<String?>,
            updated: SeriesDetail,
        ) {
            if (updated.series.id != detail.element.series.id) return
            if (updated.seasonsReplaced) {
                seasons.clear()
            }
            for (season in listOf(updated.series) + updated.seasons) {
                seasons[season.id] = season
            }
            // Titles that yield Int.MAX_VALUE sort after all numbered ones, then by title, and
            // keep their raw title as the chip label.
            val sorted = seasons.values.sortedWith(compareBy<Series>({ parseChapterNumber(it.title) }, { it.title }))
            seasonRow.visibility = if (sorted.size <= 1) View.GONE else View.VISIBLE
            if (sorted.size <= 1) return
            // Rebuild the chips only when the set or order of seasons changed
            if (seasonChips.keys.toList() != sorted.map { it.id }) {
                // Read before the chips are removed, because removal can reset the scroll offset
                // that the post below restores.
                val scrollX = scroller.scrollX
                chipRow.removeAllViews()
                seasonChips.clear()
                for (season in sorted) {
                    val number = parseChapterNumber(season.title)
                    val chip = host.makeText(if (number == Int.MAX_VALUE) season.title else "第 $number 季", 13f)
                    chip.gravity = Gravity.CENTER
                    chip.setPadding(host.dp(13), host.dp(7), host.dp(13), host.dp(7))
                    chip.background = AppTheme.createRippleDrawable(host.activity, AppTheme.chrome, 20)
                    chip.setOnClickListener {
                        // Ignored while a switch is pending or when the chip is the season already
                        // shown.
                        if (switching.element == null && season.id != detail.element.series.id) {
                            host.activity.switchSeason(season)
                        }
                    }
                    seasonChips[season.id] = chip
                    val chipParams = LinearLayout.LayoutParams(-2, -2)
                    chipParams.rightMargin = host.dp(6)
                    chipRow.addView(chip, chipParams)
                }
                scroller.post {
                    val selected = seasonChips[detail.element.series.id]
                    // Example: old offset 0, width 300, selected chip starting at 320 is out of
                    // view, so the scroller jumps to 320; a chip already inside the old window
                    // keeps the old offset.
                    if (selected != null && (selected.left < scrollX || selected.right > scrollX + scroller.width)) {
                        scroller.scrollTo(selected.left, 0)
                    } else {
                        scroller.scrollTo(scrollX, 0)
                    }
                }
            }
            // Labels and descriptions are refreshed on every call, even without a rebuild, so
            // changed titles or upcoming labels still reach the chips.
            for (season in sorted) {
                val title = season.title
                val number = parseChapterNumber(title)
                val chip = seasonChips[season.id] ?: continue
                chip.text = if (number == Int.MAX_VALUE) title else "第 $number 季"
                val upcomingLabel = season.upcoming?.label() ?: ""
                chip.contentDescription = listOf(title, upcomingLabel).filterNot { it.isBlank() }.joinToString("，")
            }
            updateSeasonChips(seasonChips, detail, host, switching)
        }

        @JvmStatic
        fun applySwitching(
            switching: Ref.ObjectRef<String?>,
            iconButton: ImageView,
            detail: Ref.ObjectRef<SeriesDetail>,
            episodeAction: LinearLayout,
            trailingAction: LinearLayout,
            countLabel: Ref.ObjectRef<TextView?>,
            host: ActivityHost,
            seasonChips: LinkedHashMap<String, TextView>,
            target: String?,
        ) {
            switching.element = target
            iconButton.isEnabled = target == null && detail.element.episodes.isNotEmpty()
            iconButton.alpha = if (iconButton.isEnabled) 1f else 0.4f
            // With no episodes the episode action is hidden, and the trailing action's left margin
            // is dropped so no empty gap stays in front of it.
            episodeAction.visibility = if (detail.element.episodes.isNotEmpty()) View.VISIBLE else View.GONE
            // The cast requires trailingAction to sit in a LinearLayout; assigning layoutParams
            // back makes the new margin take effect.
            val params = trailingAction.layoutParams as LinearLayout.LayoutParams
            params.leftMargin = if (detail.element.episodes.isNotEmpty()) host.dp(9) else 0
            trailingAction.layoutParams = params
            episodeAction.isEnabled = target == null && detail.element.episodes.isNotEmpty()
            episodeAction.alpha = if (!episodeAction.isEnabled) 0.45f else 1f
            // countLabel stays null until renderEpisodes has run, and the safe call skips the
            // update in that case.
            countLabel.element?.text = if (target != null) {
                "正在切换…"
            } else if (detail.element.episodes.isEmpty() && detail.element.series.upcoming != null) {
                "待上线"
            } else {
                "共 ${detail.element.episodes.size} 集"
            }
            updateSeasonChips(seasonChips, detail, host, switching)
        }

        @JvmStatic
        fun pageCount(detail: Ref.ObjectRef<SeriesDetail>): Int {
            val count = (detail.element.episodes.size + 99) / 100
            if (count < 1) {
                return 1
            }
            return count
        }

        @JvmStatic
        fun updateSeasonChips(
            seasonChips: LinkedHashMap<String, TextView>,
            detail: Ref.ObjectRef<SeriesDetail>,
            host: ActivityHost,
            switching: Ref.ObjectRef<String?>,
        ) {
            for ((id, chip) in seasonChips) {
                val selected = id == detail.element.series.id
                if (chip.isSelected != selected) {
                    chip.isSelected = selected
                    chip.setTextColor(if (selected) AppTheme.onSelectedChip else AppTheme.onSurface)
                    chip.background = AppTheme.createRippleDrawable(
                        host.activity,
                        if (selected) AppTheme.selectedChip else AppTheme.chrome,
                        20,
                    )
                }
                chip.alpha = if (id == switching.element) 0.5f else 1f
            }
        }
    }
}

// Same as core-ktx's View.doOnAttach; core-ktx is not on the class path.
private inline fun View.doOnAttach(crossinline action: (view: View) -> Unit) {
    if (isAttachedToWindow) {
        action(this)
    } else {
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
                // The listener removes itself first, so a later detach and re-attach does not run
                // the action again.
                view.removeOnAttachStateChangeListener(this)
                action(view)
            }

            override fun onViewDetachedFromWindow(view: View) {}
        })
    }
}
