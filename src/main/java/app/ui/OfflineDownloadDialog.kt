/*
 * Builds and drives a bottom sheet that shows one series' episodes as a paged grid, in one of two
 * modes. With offlineMode it lets the user pick uncached episodes and queue them in the offline
 * library; otherwise it lets the user start playback of an episode that is already cached. The
 * constructor reads cached and pending ids from the library's collection for the series and
 * derives a resume index from saved progress. It then builds the header, page tabs and grid, and
 * creates the dialog; show() displays it and subscribes to library changes. User actions change
 * selectedIds or pageIndex, then call refreshSummary or rebuildGrid, which restyle the visible
 * cells from cachedIds, selectedIds and resumeIndex.
 */
package app.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.playback.SeriesDetail
import com.welvaza.nativeapp.MainActivity

internal class OfflineDownloadDialog constructor(
    @JvmField val activity: MainActivity,
    @JvmField val request: SeriesDetail,
    @JvmField val offlineMode: Boolean,
) {
    @JvmField val library: OfflineLibrary = activity.offlineLibrary()
    /**
     * Ids the library already holds for this series, kept only if they occur in request.episodes;
     * empty when the library has no collection for the series.
     */
    @JvmField var cachedIds: Set<String> = findCollection()?.downloaded.orEmpty().map { it.id }
        .mapNotNull { id -> id.takeIf { it in request.episodes } }
        .toSet()
    /**
     * Starts from the collection's pending selection, filtered the same way. toggleEpisode and
     * selectAllUncached change it, and startDownload hands it to the library.
     */
    @JvmField val selectedIds: MutableSet<String> = findCollection()?.pendingSelectedIds().orEmpty()
        .mapNotNull { id -> id.takeIf { it in request.episodes } }
        .toMutableSet()
    private val currentIndex: Int
    @JvmField val resumeIndex: Int

    init {
        val progress = activity.libraryRepository().progressFor(request.series.id)
        // indexOf also yields -1 when the progress episode is missing from this list, so -1 means
        // there is no usable current episode.
        currentIndex = progress?.episodeId
            ?.let { request.episodes.indexOf(it) }
            ?: -1
        // After a finished episode resume at the next cached one, otherwise at the current one if it is cached.
        resumeIndex = when {
            // Example: episodes [a, b, c, d], cached {b, d}, progress finished on b gives
            // currentIndex 1, and the first cached index above 1 is 3. Finished on d leaves no
            // later cached one, so the fallback picks the first cached episode, index 1.
            progress != null && progress.completed -> request.episodes.indices
                .firstOrNull { it > currentIndex && request.episodes[it] in cachedIds }
            // With nothing cached at all, indexOfFirst gives -1 and coerceAtLeast turns it into 0,
            // so resumeIndex is never negative even when it points at an uncached episode.
            currentIndex >= 0 && request.episodes[currentIndex] in cachedIds -> currentIndex
            else -> null
        } ?: request.episodes.indexOfFirst { it in cachedIds }.coerceAtLeast(0)
    }

    /**
     * Episodes per page of the grid.
     */
    private val pageSize: Int = if (offlineMode) 60 else 200
    /**
     * Initializers and init blocks run in textual order, which is why this can read resumeIndex
     * and selectedIds. Example: the first selection at index 130 with pageSize 60 opens page 2,
     * episodes 121–180.
     */
    @JvmField var pageIndex: Int = if (offlineMode) request.episodes.indexOfFirst { it in selectedIds }
        .coerceAtLeast(0) / pageSize else resumeIndex / pageSize
    /**
     * Cells per grid row. It stays 6 until the first layout of rowContainer picks a value from its
     * width.
     */
    @JvmField var perRow: Int = 6
    /**
     * Holds cells of the visible page only, keyed by absolute episode index; rebuildGrid refills
     * it and refreshEpisodeCells restyles it.
     */
    private val cellViews: MutableMap<Int, LinearLayout> = mutableMapOf()
    /**
     * Filled only when there is more than one page.
     */
    private val pageTabs: MutableMap<Int, TextView> = mutableMapOf()
    @JvmField val rowContainer: LinearLayout = activity.createVerticalLayout()
    private val content: LinearLayout = activity.createVerticalLayout()

    private val countText: TextView = newTextView(
        text = "",
        size = 13f,
        color = AppColor.icon,
    )
    private val selectedCountText: TextView = newTextView(
        text = "",
        size = 14f,
        color = AppColor.subtitle,
    )
    @JvmField val continueText: TextView = newTextView(
        text = "",
        size = 14f,
        color = AppColor.accent,
    )
    private val selectAllButton: TextView = newTextView(
        text = "全选",
        size = 14f,
        color = AppColor.accent,
    ).apply {
        gravity = Gravity.CENTER
        minHeight = dp(44)
        setPadding(dp(12), dp(10), dp(12), dp(10))
        background = AppColor.createRippleDrawable(activity, Color.TRANSPARENT, 12)
        isFocusable = true
    }
    @JvmField val cover: ImageView = ImageView(activity).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        background = AppColor.createRoundedDrawable(activity, AppColor.toolbar, 10)
        clipToOutline = true
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
    }
    /**
     * Its label and enabled state are set by refreshSummary.
     */
    private val confirmButton: TextView =
        DialogFactory.createAlertDialogButton(activity, "", true) { DetailSupplier(this, 0).invoke() }
    lateinit var dialog: Dialog
    /**
     * The body touches views, so it is posted to the UI thread. The membership check there drops
     * callbacks that run after the listener has been removed on dismiss.
     */
    @JvmField val listener: () -> Unit = {
        activity.runOnUiThread {
            if (listener in library.listeners) {
                DetailSupplier(this, 1).invoke()
            }
        }
    }


    init {
        content.addView(
            activity.createHorizontalLayout().apply {
                gravity = Gravity.CENTER_VERTICAL
                addView(
                    cover,
                    LinearLayout.LayoutParams(dp(54), dp(72)).apply { rightMargin = dp(12) },
                )
                addView(
                    activity.createVerticalLayout().apply {
                        addView(
                            newTextView(request.series.title, 17f).apply {
                                setTypeface(null, Typeface.BOLD)
                                maxLines = 2
                                ellipsize = TextUtils.TruncateAt.END
                            },
                            LinearLayout.LayoutParams(-1, -2),
                        )
                        addView(countText, LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(7) })
                    },
                    LinearLayout.LayoutParams(0, -2).apply { weight = 1f },
                )
            },
            LinearLayout.LayoutParams(-1, -2).apply { bottomMargin = dp(14) },
        )

        content.addView(
            newTextView(
                text = if (offlineMode) "点选想看的分集，已缓存的无需重复下载" else "点选已缓存分集，即可离线观看",
                size = 13f,
                color = AppColor.icon,
            ).apply { setLineSpacing(dp(3).toFloat(), 1f) },
            LinearLayout.LayoutParams(-1, -2).apply { bottomMargin = dp(10) },
        )
        if (offlineMode) {
            content.addView(
                activity.createHorizontalLayout().apply {
                    minimumHeight = dp(48)
                    setPadding(dp(12), dp(6), dp(12), dp(6))
                    background = AppColor.createRippleDrawable(activity, AppColor.toolbar, 12)
                    isFocusable = true
                    addView(
                        newTextView("同时下载", 14f),
                        LinearLayout.LayoutParams(0, -2).apply { weight = 1f },
                    )
                    // Shows the stored concurrency limit; showConcurrencyPicker rewrites this text
                    // when the limit changes.
                    continueText.text = "${library.readConcurrencyLimit()} 集 ›"
                    addView(
                        continueText,
                        LinearLayout.LayoutParams(-2, -2).apply { leftMargin = dp(12) },
                    )
                    setOnClickListener(SelectionClickListener(this@OfflineDownloadDialog, 0))
                },
                LinearLayout.LayoutParams(-1, -2).apply { bottomMargin = dp(8) },
            )
        }

        content.addView(
            activity.createHorizontalLayout().apply {
                addView(
                    selectedCountText,
                    LinearLayout.LayoutParams(0, -2).apply { weight = 1f },
                )
                if (offlineMode) {
                    addView(
                        selectAllButton,
                        LinearLayout.LayoutParams(-2, -2),
                    )
                } else {
                    setPadding(0, dp(10), 0, dp(12))
                }
            },
            LinearLayout.LayoutParams(-1, -2),
        )
        // Registered in both modes, though the button is only added to the layout in offline mode.
        selectAllButton.setOnClickListener(SelectionClickListener(this, 1))

        // Ceiling division. Example: 130 episodes with pageSize 60 give (130 + 59) / 60 = 3 pages,
        // labelled 1–60, 61–120 and 121–130.
        val pageCount = (request.episodes.size + pageSize - 1) / pageSize
        if (pageCount > 1) {
            content.addView(
                HorizontalScrollView(activity).apply {
                    isHorizontalScrollBarEnabled = false
                    addView(
                        activity.createHorizontalLayout().apply {
                            repeat(pageCount) { index ->
                                val first = index * pageSize + 1
                                val last = minOf(first + pageSize - 1, request.episodes.size)
                                addView(
                                    newTextView("$first–$last", 13f).apply {
                                        gravity = Gravity.CENTER
                                        minHeight = dp(44)
                                        setPadding(dp(14), dp(10), dp(14), dp(10))
                                        isFocusable = true
                                        setOnClickListener(SelectionClickListener2(this@OfflineDownloadDialog, index, 0))
                                        pageTabs[index] = this
                                    },
                                    LinearLayout.LayoutParams(-2, -2).apply { rightMargin = dp(6) },
                                )
                            }
                        },
                    )
                    // Posted so it runs after layout, when the active tab's left offset is known;
                    // before layout that offset would still be 0.
                    post { scrollTo(pageTabs[pageIndex]?.left ?: 0, 0) }
                },
                LinearLayout.LayoutParams(-1, -2).apply { bottomMargin = dp(12) },
            )
        }
        content.addView(rowContainer, LinearLayout.LayoutParams(-1, -2))
        rowContainer.addOnLayoutChangeListener { _, left, _, right, _, oldLeft, _, oldRight, _ ->
            val width = right - left
            // Rebuilding adds views and triggers another layout, and requiring a changed width
            // keeps that from looping. Example: a container 450dp wide gets 5 cells per row.
            if (width > 0 && width != oldRight - oldLeft) {
                perRow = when {
                    width >= dp(680) -> 6
                    width >= dp(420) -> 5
                    width >= dp(300) -> 4
                    else -> 3
                }
                rebuildGrid()
                refreshPageTabs()
            }
        }

        dialog = DialogFactory.createSheet(
            activity,
            if (offlineMode) "离线缓存" else "离线播放",
            content,
            confirmButton,
        )
        // The listener is added in show() and removed on dismiss (DismissListener's default kind, which
        // also lets the cover go), so library updates only reach an open dialog.
        dialog.setOnDismissListener(DismissListener(3, this))
        // The first build uses perRow 6; the layout listener rebuilds once the real width is
        // known.
        rebuildGrid()
        refreshPageTabs()
        refreshSummary()
    }

    companion object {
        /** Shows the sheet (the Java callers' form of show()). */
        @JvmStatic
        fun showDialog(dialog: OfflineDownloadDialog) = dialog.show()
    }

    /**
     * Shows the sheet, then starts loading the cover image and subscribes listener to library
     * changes.
     */
    fun show() {
        dialog.show()
        activity.loadImage(cover, request.series.coverUrl)
        library.listeners.add(listener)
    }

    fun dp(value: Int): Int = activity.dp(value)

    internal fun newTextView(text: String, size: Float, color: Int = AppColor.text): TextView =
        activity.createTextView(text = text, size = size, color = color)

    /**
     * Returns the first collection whose series id matches, or null when nothing of this series is
     * downloaded. It is looked up afresh on each call, so it reflects the library's current state.
     */
    fun findCollection() =
        library.collections.firstOrNull { it.series.id == request.series.id }

    /**
     * Stored downloads carry a 1-based index, hence absoluteIndex + 1. Returns without effect when
     * the series has no collection or that episode is not downloaded.
     */
    fun playEpisode(absoluteIndex: Int) {
        val item = findCollection() ?: return
        if (item.downloaded.none { it.index == absoluteIndex + 1 }) return
        dialog.dismiss()
        activity.apply {
            if (item.downloaded.none { it.index == absoluteIndex + 1 }) {
                Toast.makeText(this, "该集尚未离线", Toast.LENGTH_SHORT).show()
                return
            }
            // Tears down the current playback before switching. The detail screen is rebuilt from
            // the collection's series and episodeIds, so absoluteIndex is used as an index into
            // that list.
            saveCatalogPosition()
            activePlaybackMedia = null
            favoriteMonitor.detach()
            resetArtwork()
            resetState()
            player().release()
            loading = true
            returnTab = "mine"
            currentSeries = item.series
            currentItem = withResolvedArtwork(SeriesDetail(item.series, item.episodeIds))
            currentTab = "detail"
            currentScreen = "detail"
            autoPlayEnabled = true
            // Resumes at the saved position only when progress points at this very episode and it
            // was not finished; every other case starts at 0.
            val position = library.progressFor(item.series.id)
                ?.takeIf { it.episodeId == item.episodeIds[absoluteIndex] && !it.completed }
                ?.position
                ?: 0L
            restartPlayback(absoluteIndex, position, autoPlay = true)
        }
    }

    /**
     * In offline mode it does nothing with an empty selection. Otherwise it queues the selected
     * ids in the order of request.episodes, because it filters the list rather than iterating the
     * set, then closes. In playback mode it plays the resume episode, which playEpisode ignores if
     * it is not cached.
     */
    private fun startDownload() {
        if (offlineMode) {
            if (selectedIds.isEmpty()) return
            library.enqueue(request, request.episodes.filter { it in selectedIds })
            dialog.dismiss()
        } else {
            playEpisode(resumeIndex)
        }
    }

    private fun toggleEpisode(absoluteIndex: Int) {
        if (!offlineMode) {
            playEpisode(absoluteIndex)
            return
        }
        val episodeId = request.episodes[absoluteIndex]
        // remove returns false when the id was absent, so this one line toggles membership;
        // refreshSummary also restyles the cells.
        if (!selectedIds.remove(episodeId)) selectedIds += episodeId
        refreshSummary()
    }

    private fun refreshEpisodeCells() {
        cellViews.forEach { (absoluteIndex, cell) ->
            val episodeId = request.episodes[absoluteIndex]
            val cached = episodeId in cachedIds
            // A cached episode never shows as selected in offline mode, even if its id is in
            // selectedIds; in playback mode only the resume cell is highlighted.
            val selected = if (offlineMode) episodeId in selectedIds && !cached
            else cached && absoluteIndex == resumeIndex
            // Offline mode makes only uncached cells clickable, playback mode only cached ones;
            // uncached cells are dimmed in playback mode only.
            val enabled = if (offlineMode) !cached else cached
            val status = when {
                cached && !offlineMode && absoluteIndex == resumeIndex -> "继续看"
                cached -> "已缓存"
                selected -> "已选择"
                offlineMode -> "可缓存"
                else -> "未缓存"
            }
            cell.isEnabled = enabled
            cell.isSelected = selected
            cell.alpha = when {
                offlineMode || cached -> 1f
                else -> 0.4f
            }
            // Child 0 is the episode number and child 1 the status label, matching the order in
            // which rebuildGrid adds them.
            cell.background = AppColor.createRippleDrawable(
                context = activity,
                color = if (selected) AppColor.accent else AppColor.toolbar,
                radius = 10,
            )
            (cell.getChildAt(0) as TextView).setTextColor(
                if (selected) AppColor.card else if (cached && offlineMode) AppColor.icon else AppColor.text,
            )
            (cell.getChildAt(1) as TextView).apply {
                text = status
                setTextColor(if (selected) AppColor.card else if (cached) AppColor.accent else AppColor.icon)
            }
            cell.contentDescription = "第 ${absoluteIndex + 1} 集，$status"
        }
    }

    /**
     * Recreates only the current page's cells. Example: 130 episodes, pageIndex 2, pageSize 60 and
     * perRow 4 give indices 120–129 in rows of 4, 4 and 2.
     */
    fun rebuildGrid() {
        rowContainer.removeAllViews()
        cellViews.clear()
        val start = pageIndex * pageSize
        val end = minOf(start + pageSize, request.episodes.size)
        val episodes = (start until end).toList()
        episodes.chunked(perRow).forEach { row ->
            rowContainer.addView(
                activity.createHorizontalLayout().apply {
                    row.forEachIndexed { position, absoluteIndex ->
                        addView(
                            activity.createVerticalLayout().apply {
                                gravity = Gravity.CENTER
                                minimumHeight = dp(60)
                                setPadding(dp(2), dp(10), dp(2), dp(10))
                                isFocusable = true
                                addView(
                                    newTextView((absoluteIndex + 1).toString(), 16f).apply {
                                        gravity = Gravity.CENTER
                                        setTypeface(null, Typeface.BOLD)
                                        importantForAccessibility =
                                            View.IMPORTANT_FOR_ACCESSIBILITY_NO
                                    },
                                    LinearLayout.LayoutParams(-1, -2),
                                )
                                addView(
                                    newTextView("", 10f).apply {
                                        gravity = Gravity.CENTER
                                        importantForAccessibility =
                                            View.IMPORTANT_FOR_ACCESSIBILITY_NO
                                    },
                                    LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(5) },
                                )
                                setOnClickListener(SelectionClickListener2(this@OfflineDownloadDialog, absoluteIndex, 1))
                                cellViews[absoluteIndex] = this
                            },
                            LinearLayout.LayoutParams(0, -2).apply {
                                weight = 1f
                                if (position > 0) leftMargin = dp(8)
                            },
                        )
                    }
                    // Pads a short last row with empty weighted spacers so its cells keep the
                    // width of full rows; the example above gets 2 spacers.
                    repeat(perRow - row.size) {
                        addView(
                            View(activity),
                            LinearLayout.LayoutParams(0, 0).apply {
                                weight = 1f
                                leftMargin = dp(8)
                            },
                        )
                    }
                },
                LinearLayout.LayoutParams(-1, -2).apply { bottomMargin = dp(8) },
            )
        }
        // New cells start with an empty status text, so they must be styled here.
        refreshEpisodeCells()
    }

    /**
     * Restyles every tab against pageIndex, so call it after pageIndex changes; the spoken range
     * uses the same 1-based bounds as the tab text.
     */
    fun refreshPageTabs() {
        pageTabs.forEach { (index, tab) ->
            val active = index == pageIndex
            tab.isSelected = active
            tab.setTextColor(if (active) AppColor.surface else AppColor.text)
            tab.background = AppColor.createRippleDrawable(activity, if (active) AppColor.highlight else AppColor.toolbar, 20)
            val first = index * pageSize + 1
            val last = minOf(first + pageSize - 1, request.episodes.size)
            tab.contentDescription = buildString {
                append("第")
                append(first)
                append("至")
                append(last)
                append("集，")
                append(if (active) "已选择" else "切换分组")
            }
        }
    }

    /**
     * Acts on every uncached episode of the series, not only the current page. If all of them are
     * already selected it clears them, otherwise it selects the rest; with nothing uncached, the
     * else branch adds nothing.
     */
    private fun selectAllUncached() {
        val uncached = request.episodes.filter { it !in cachedIds }
        if (uncached.isNotEmpty() && uncached.all { it in selectedIds }) {
            selectedIds -= uncached
        } else {
            selectedIds += uncached
        }
        rebuildGrid()
        refreshSummary()
    }

    private fun showConcurrencyPicker() {
        val options = intArrayOf(1, 2, 3, 4)
        val labels = options.map { "$it 集" }.toTypedArray()

        // This is -1 when the stored limit is not one of the options.
        val current = options.indexOf(library.readConcurrencyLimit())
        activity.showAlertDialog("同时下载", message = null, contentView = null, items = labels, checkedIndex = current,
            positiveButtonText = "取消", negativeButtonText = null) { dialog, which ->
            library.saveConcurrencyLimit(options[which].also {
                continueText.text = "$it 集 ›"
            })
            dialog.dismiss()
        }
    }

    /**
     * Recomputes texts and button states from cachedIds, selectedIds and resumeIndex, then
     * restyles the cells; call it after any change to those.
     */
    fun refreshSummary() {
        val cachedCount = cachedIds.size
        countText.text = "共 ${request.episodes.size} 集 · 已缓存 $cachedCount 集"
        val trailing = if (offlineMode) "已选择 ${selectedIds.size} 集" else "已缓存 $cachedCount 集"
        selectedCountText.text = trailing
        val uncached = request.episodes.filterNot { it in cachedIds }
        // The label offers clearing only when every uncached episode is selected, the same test
        // selectAllUncached uses to decide between clearing and selecting.
        selectAllButton.text = if (uncached.isEmpty() || uncached.any { it !in selectedIds }) "全选" else "清空"
        selectAllButton.isEnabled = uncached.isNotEmpty()
        selectAllButton.alpha = if (selectAllButton.isEnabled) 1f else 0.4f
        confirmButton.text = if (offlineMode) {
            when {
                uncached.isEmpty() -> "全部分集已缓存"
                selectedIds.isEmpty() -> "请选择缓存分集"
                else -> "缓存 ${selectedIds.size} 集"
            }
        } else {
            "继续看第 ${resumeIndex + 1} 集"
        }
        // In playback mode the button needs the resume episode to be cached. getOrNull covers an
        // empty episode list, where resumeIndex is 0 but no episode exists.
        confirmButton.isEnabled = if (offlineMode) selectedIds.isNotEmpty()
        else request.episodes.getOrNull(resumeIndex)?.let { it in cachedIds } == true
        confirmButton.alpha = if (confirmButton.isEnabled) 1f else 0.4f
        refreshEpisodeCells()
    }

}
